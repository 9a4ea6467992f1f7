/*
 * Adapts a CustomVoiceFragment's voices to a list view in one of two modes. Mode 0 shows every
 * loaded voice file in voiceList as a checkable row. Any other mode shows voiceLimit numbered
 * slots from owner.voices, with empty slots left blank. getItem returns null in both modes, and
 * item ids are the positions.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import android.widget.BaseAdapter;

import com.conwin.songjian.otgserialconfig.R;

public final class VoiceListAdapter extends BaseAdapter {
	public final CustomVoiceFragment owner;
	public final int mode;
	public VoiceListAdapter(CustomVoiceFragment owner, int mode) {
		super();
		this.mode = mode;
		this.owner = owner;
	}

		@Override
		public int getCount() {
			switch (mode) {
			case 0:
				return owner.voiceList.size();
			default:
				// owner.voices must hold at least voiceLimit entries, because getView indexes it
				// by position.
				return owner.voiceLimit;
			}
		}

		@Override
		public Object getItem(int position) {
			switch (mode) {
			case 0:
			default:
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			switch (mode) {
			case 0:
				return position;
			default:
				return position;
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			switch (mode) {
			case 0:
				if (convertView == null)
					convertView = owner.activity.getLayoutInflater().inflate(R.layout.select_list_item, null);
				// The mode 0 rows read from voiceList, which VoiceListTask fills only with
				// non-null entries.
				FileEntry item = (FileEntry) owner.voiceList.get(position);
				CheckBox checkSelect = convertView.findViewById(R.id.checkSelect);
				// 处理重复选择
				if (owner.selectedIndex == position) {
					checkSelect.setEnabled(true);
					checkSelect.setChecked(true);
				} else {
					boolean alreadySelected = false;
					// Entries are matched by reference, so a slot counts only if it holds the same
					// FileEntry instance as voiceList. VoiceListTask mode 0 fills the slots from
					// voiceList entries. A file held by any slot is shown checked and disabled,
					// unless this row's position is initialSelectedIndex.
					for (FileEntry voice : owner.voices) {
						if (voice == item) {
							// 若是原始选择的就不禁用，否则禁用
							if (position != owner.initialSelectedIndex)
								alreadySelected = true;
						}
					}
					checkSelect.setEnabled(!alreadySelected);
					checkSelect.setChecked(alreadySelected);
				}

				((TextView) convertView.findViewById(R.id.textName))
				.setText(item == null ? "" : item.file.getName());
				
				String itemDescription = "";
				if (item != null) {
					// Example: sampleRate 12345 and durationUs 2500000 give "2.5s @ 12.3K". The integer
					// division drops anything below 1000 in durationUs.
					String size = String.format("%.1fK", item.sampleRate / 1000F);
					String duration = String.format("%.1fs", item.durationUs / 1000L / 1000F);
					itemDescription = String.format("%s @ %s", duration, size);
				}
				((TextView) convertView.findViewById(R.id.textParam)).setText(itemDescription);
				
				return convertView;
				
			default:
				if (convertView == null) {
					convertView = owner.activity.getLayoutInflater().inflate(R.layout.customize_voice_list_item, null);
				}
				((TextView) convertView.findViewById(R.id.textIndex))
				.setText(String.valueOf(position + 1));
				item = owner.voices[position];
				((TextView) convertView.findViewById(R.id.textName))
				.setText(item == null ? "" : item.file.getName());

				itemDescription = "";
				if (item != null) {
					// Uses the same duration-and-rate text as mode 0.
					String size = String.format("%.1fK", item.sampleRate / 1000F);
					String duration = String.format("%.1fs", item.durationUs / 1000L / 1000F);
					itemDescription = String.format("%s @ %s", duration, size);
				}
				((TextView) convertView.findViewById(R.id.textParam)).setText(itemDescription);
				return convertView;
			}
		}
	}
