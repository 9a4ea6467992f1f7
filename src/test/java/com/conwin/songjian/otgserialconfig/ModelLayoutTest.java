/*
 * Opens pages for models whose names are prefixes of variant names and checks that each page takes
 * the plain model's layout: CN6808's eight zones with hidden partition and server rows, and
 * CN0590's hidden zone delay and board arm views, while CN0590S gets the urgent zone modes. A
 * helper opens a page from the home list and waits until its config has been read, so the checked
 * fields are set. A last test writes a cwbus_ver of 4 before opening the bus devices page.
 */
package com.conwin.songjian.otgserialconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import app.ui.BaseConfigFragment;
import app.ui.BusDevFragment;
import app.ui.CallerSettingsFragment;
import app.ui.CardConfigFragment;
import app.ui.FragmentLoraAction;
import app.ui.PasswordConfigFragment;
import app.ui.PoFragment;
import app.ui.RemoteKeyFragment;
import app.ui.ServerConfigFragment;
import app.ui.ServerFragment;
import app.ui.VideoChannelFragment;
import app.ui.ZoneFragment;
import panel.PanelConnectionShadow;
import panel.PanelRequestShadow;

/**
 * A plain model whose name is part of a listed variant's (CN6808 of CN6808-P, CN0590 of CN0590S)
 * gets its own layout on each page, and not the variant's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PanelConnectionShadow.class, PanelRequestShadow.class})
public class ModelLayoutTest {

    private static <T extends BaseConfigFragment> T page(PanelPages pages, int title, Class<T> type)
            throws InterruptedException {
        pages.open(title);
        // Requiring both the fragment type and a non-null readConfig keeps the helper from
        // returning the previous page or one whose config has not arrived; it waits up to 50 tries
        // of 100 ms.
        pages.waitFor(50, () -> type.isInstance(pages.activity.configFragment)
                && pages.activity.configFragment.readConfig != null);
        return type.cast(pages.activity.configFragment);
    }

    @Test
    public void cn6808PagesTakeTheEightZoneLayout() throws Exception {
        PanelPages pages = PanelPages.start("CN6808").connect().login();

        // Each call opens the next page from the home list, so the pages are checked one after
        // another in a single session.
        assertEquals(8, page(pages, R.string.zone, ZoneFragment.class).zoneCount);
        BusDevFragment busDev = page(pages, R.string.bus_dev, BusDevFragment.class);
        // The first version spinner's parent row is the view that is hidden or shown.
        assertEquals(View.GONE, ((View) busDev.cwbusVerSpinners[0].getParent()).getVisibility());
        assertEquals(View.GONE, page(pages, R.string.remote_key, RemoteKeyFragment.class).layoutPartHead.getVisibility());
        assertEquals(View.GONE, page(pages, R.string.po, PoFragment.class).partLayout.getVisibility());
        assertEquals(View.GONE, page(pages, R.string.card, CardConfigFragment.class).partHeadLayout.getVisibility());
        assertEquals(View.GONE, page(pages, R.string.password, PasswordConfigFragment.class).layoutPartHead.getVisibility());

        ServerFragment server = page(pages, R.string.server, ServerConfigFragment.class).panels[0];
        assertEquals(View.GONE, server.telCommLayout.getVisibility());
        assertEquals(View.GONE, server.protocolLayout.getVisibility());

        // A channel stored under the short keys only: cvP is its port, cvp its password.
        VideoChannelFragment video = page(pages, R.string.video_channel, VideoChannelFragment.class);
        // Channel 0 is given only the cvi, cvP and cvp keys; the URL joins the address and the cvP
        // port, and the cvp password does not appear in it.
        video.onReceiveConfig("model:CN6808\ncvi0:127.0.0.1\ncvP0:554\ncvp0:secret\n");
        assertEquals(Collections.singletonList("127.0.0.1:554"), video.channelUrls);

        pages.close();
    }

    @Test
    public void cn0590PagesTakeTheirOwnLayout() throws Exception {
        PanelPages pages = PanelPages.start("CN0590").connect().login();
        FragmentLoraAction lora = page(pages, R.string.wireless_zone, FragmentLoraAction.class);
        assertEquals(View.GONE, lora.zoneDelayLayout.getVisibility());
        assertEquals(View.GONE, page(pages, R.string.alarm_and_dial, CallerSettingsFragment.class).boardArmBox.getVisibility());
        // Each model needs its own session: this one is closed, unplugging its panel, before the
        // CN0590S one starts.
        pages.close();

        // The urgent gateways take the urgent zone modes.
        pages = PanelPages.start("CN0590S").connect().login();
        lora = page(pages, R.string.wireless_zone, FragmentLoraAction.class);
        // The spinner's entry count equals the urgent mode array's length, showing which list it
        // was built from.
        assertEquals(pages.activity.getResources().getStringArray(R.array.lora_gw_zone_mode_urgent).length,
                lora.actionPoSpinners[0].getAdapter().getCount());
        pages.close();
    }

    /** A bus protocol version past the two that the page knows leaves the rows as the model set them. */
    @Test
    public void busDevicesPageTakesANewerProtocolVersion() throws Exception {
        PanelPages pages = PanelPages.start("CN4264").connect().login();
        // The parameter is written before the page opens, so the page reads version 4 in its
        // config.
        pages.activity.writeParam("cwbus_ver", "4");
        BusDevFragment busDev = page(pages, R.string.bus_dev, BusDevFragment.class);
        assertNotNull(busDev.getView());
        // The row stays visible, as the model set it, rather than being hidden for the unknown
        // version.
        assertEquals(View.VISIBLE, ((View) busDev.cwbusVerSpinners[0].getParent()).getVisibility());
        pages.close();
    }
}
