/*
 * Sends a custom text to a connected device over serial as a chain of acknowledged packets. With
 * dataOffset negative, nextChunkMessage first yields the line-code packet and resets dataOffset to
 * 0. It then yields successive font-dot chunks of fontData. sendPacket transmits currentPack and
 * arms a one-second resend on handler. onMessage cancels that resend on a "recv ok" or "recv fail"
 * reply, then sends the next chunk, reports success, or re-sends the same packet.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.util.AppUtils;
import app.util.StorageUtils;

import com.conwin.songjian.otgserialconfig.ActivityMain;
import com.conwin.songjian.otgserialconfig.R;

import java.io.IOException;

import app.listener.ClickListener;

import task.FileLoadTask;

// Sends custom text to the device: first the line codes (cust_font_code),
// then the font dot data in chunks (cust_font_dot), each acknowledged by the device.

public class CustomTextFragment extends BaseConfigFragment
{
    // onCreateView wires write button and restores saved customText prefill
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        final var view = inflater.inflate(R.layout.fragment_custom_text, parent, false);
        progressBar = view.findViewById(R.id.progressBar);

        customTextInput = view.findViewById(R.id.edit_custom_text);
        // activity is assigned in onCreate, which runs before onCreateView. An empty stored string
        // counts as nothing saved.
        SharedPreferences pref = activity.getSharedPreferences("ConfigAppData", Context.MODE_PRIVATE);
        String custom = pref.getString("customText","");
        if (!custom.isEmpty())
        {
            customTextInput.setText(custom);
        }

        view.findViewById(R.id.buttonWriteCustomText).setOnClickListener(new ClickListener(9, this));

        return view;
    }

    // onMessage parses device ACK lines; advances fontData chunks or re-sends on fail
    @Override
    public final void onMessage(String reply)
    {
        Log.i("CustomTextFragment","deviceAck " + reply);

        // Replies containing neither "recv ok" nor "recv fail" change nothing, so the pending
        // resend keeps running.
        if (reply.contains("recv ok"))
        {
            // what 0 also covers the posted resend runnable
            handler.removeMessages(0);
            // dataOffset already points past the last chunk built. For 1300 bytes of fontData the
            // acks see 0, 512, 1024 and then 1300, where the else branch ends the transfer.
            if (dataOffset < fontData.length)
            {
                progressBar.setProgress(dataOffset);
                currentPack = nextChunkMessage();
                sendPacket();
            }
            else
            {
                // all chunks acknowledged
                new AlertDialog.Builder(activity).setTitle(R.string.tips).setMessage(R.string.custom_text_send_success).setPositiveButton(R.string.ok,null).create().show();

                handler.removeMessages(0);
                progressBar.setProgress(0);
            }
        }
        else if (reply.contains("recv fail"))
        {
            handler.removeMessages(0);
            Toast.makeText(activity, R.string.custom_text_chksum_error, Toast.LENGTH_LONG).show();
            // currentPack is not rebuilt, so the failed packet goes out again unchanged.
            sendPacket();
        }
    }

    // nextChunkMessage builds the line code command first, then one cust_font_dot chunk per call (512 bytes max)
    public final String nextChunkMessage()
    {
        if (dataOffset >= 0)
        {
            int itemNum = Math.min(512, fontData.length - dataOffset);
            // The checksum is offset plus length plus the unsigned byte sum. For offset 0x200 and
            // a 512-byte chunk it starts at 0x400 before the bytes are added.
            int chkSum = dataOffset + itemNum;
            for (int i = 0; i < itemNum; ++i)
            {
                chkSum += fontData[dataOffset + i] & 0xFF;
            }

            // NO_WRAP keeps the Base64 data free of line breaks, so the chunk stays a single
            // command.
            String m = String.format("cust_font_dot chksum:%X,offset:%X,len:%X,data:%s",
                    chkSum, dataOffset, itemNum,
                    Base64.encodeToString(fontData, dataOffset, itemNum, Base64.NO_WRAP));
            Log.i("CustomTextFragment",m);
            // dataOffset advances when the chunk is built, not when it is acknowledged.
            dataOffset += itemNum;
            return m;
        }

        // First packet: the line codes
        dataOffset = 0;
        // The checksum is the line count plus the unsigned sum of all code bytes. Two lines each
        // holding the single byte 0x41 give "list1:41_,list2:41_," and checksum 2+0x82=0x84.
        int chkSum = lines.length;
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lines.length; ++i)
        {
            byte[] bytes = (byte[])lines[i].data;
            sb.append(String.format("list%d:",(i+1)));
            for (byte b : bytes)
            {
                sb.append(String.format("%02X_", b));
                chkSum += b & 0XFF;
            }
            sb.append(",");
        }

        String m = String.format("cust_font_code chksum:%X,lines:%d,%s",chkSum,lines.length,sb.toString());
        Log.i("CustomTextFragment",m);
        return m;
    }

    //sendPacket sends the current packet over serial (1 s retransmit watchdog)
    public final void sendPacket()
    {
        StorageUtils.logInfo("CustomTextFragment","sendPack %s",currentPack);

        // The resend calls sendPacket again, which reposts itself, so the packet repeats every
        // second until onMessage, a failed send or onDestroyView removes it.
        if (activity.sendIfConnected("$" + currentPack,false))
        {
            handler.postDelayed(() -> { sendPacket(); },1000);
        }
        else
        {
            Toast.makeText(activity, R.string.custom_text_send_fail, Toast.LENGTH_LONG).show();
            handler.removeMessages(0);
        }
    }

    @Override
    public final void onCreate(Bundle savedState)
    {
        super.onCreate(savedState);
        activity = (ActivityMain)host;

        try
        {
            // On an IOException any font not yet read stays null.
            fontEn = AppUtils.readAllBytes(activity.getAssets().open("En22_24_32_24.FON"));
            fontGbk = AppUtils.readAllBytes(activity.getAssets().open("GBK19_25_24_24.FON"));
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        loadOnCreate = false;
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        // Stops the repeating resend so no packets go out after the view is gone.
        handler.removeMessages(0);
    }



    public final Handler handler = new Handler();
    public ProgressBar progressBar;
    public EditText customTextInput;
    public String currentPack;
    public ActivityMain activity;
    public byte[] fontData, fontEn, fontGbk;
    // negative until the line codes have been sent
    public int dataOffset;
    public FileLoadTask[] lines; // encoded text lines
}
