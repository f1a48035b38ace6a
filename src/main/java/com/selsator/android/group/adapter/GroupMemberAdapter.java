/*
 * Backs a grid of group members followed by two extra cells, "add" and "delete". The count is the
 * member count plus two. The next-to-last position is the add cell and the last is the delete
 * cell. Tapping the delete cell turns on delete mode (isDelete) if a DelMemberInterface is set. In
 * that mode every cell shows a delete badge, the add and delete cells become invisible, and
 * tapping a member calls delMember instead of opening MemberInfoActivity. canclaDelete turns the
 * mode off again.
 */
package com.selsator.android.group.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsator.android.activity.MemberInfoActivity;
import com.selsator.type.UserInfo;
import com.mygolfs.R;
import com.sina.mgp.sdk.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds only the members; the two extra cells are added by position in getCount and getView.
	 */
	private List<UserInfo> groupMemebers;
	private LayoutInflater inflater;
	private DelMemberInterface delInterface;
	/**
	 * Delete mode; it is read while binding and again when a member is tapped.
	 */
	private boolean isDelete = false;

	public GroupMemberAdapter(Context context) {
		this.context = context;
		this.groupMemebers = new ArrayList<UserInfo>();
		this.inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Replaces the contents. A null list leaves only the add and delete cells.
	 */
	public void setListData(List<UserInfo> groupMembers) {
		this.groupMemebers.clear();
		if (groupMembers != null) {
			this.groupMemebers.addAll(groupMembers);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Appends to the current members rather than replacing them.
	 */
	public void addAll(List<UserInfo> groupMembers) {
		if (groupMembers != null) {
			this.groupMemebers.addAll(groupMembers);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// For example, 3 members give 5 cells: positions 0 to 2 are members, 3 is add and 4 is
		// delete.
		return groupMemebers.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		// Valid only for member positions, which are below groupMemebers.size().
		return groupMemebers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Leaving delete mode hides the badges and shows the add and delete cells again once the grid
	 * rebinds.
	 */
	public void canclaDelete() {
		isDelete = false;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final	ViewHolder viewHolder;
		// Views are recycled between the member and extra cells, so each branch below resets the
		// image, text, listeners and visibility.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.group_item_group_member_edit_new_gridview, null);
			viewHolder.memberLogo = (ImageView) convertView
					.findViewById(R.id.member_logo);
			viewHolder.image_tag_delete = (ImageView) convertView
					.findViewById(R.id.image_tag_delete);
			viewHolder.memberName = (TextView) convertView
					.findViewById(R.id.member_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The badge setting applies to every cell; the extra cells are made invisible in delete
		// mode anyway.
		if (isDelete) {
			viewHolder.image_tag_delete.setVisibility(View.VISIBLE);
		} else {
			viewHolder.image_tag_delete.setVisibility(View.GONE);
		}

		// Last position: the delete-mode toggle.
		if (position == getCount() - 1) {
			viewHolder.memberLogo.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.group_item_group_member_delete));
			viewHolder.memberName.setText("");
			// Old listeners from a recycled member cell are cleared before this cell's own is set.
			viewHolder.memberLogo.setOnLongClickListener(null);
			viewHolder.memberLogo.setOnClickListener(null);
			viewHolder.memberLogo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Delete mode starts only when a callback is registered, but the grid is
					// redrawn either way.
					if (delInterface != null) {
						isDelete = true;
					}
					GroupMemberAdapter.this.notifyDataSetChanged();
				}
			});
			
			// INVISIBLE rather than GONE keeps the cell's slot in the grid.
			if (isDelete) {
				convertView.setVisibility(View.INVISIBLE);
			} else {
				convertView.setVisibility(View.VISIBLE);
			}
		} else if (position == getCount() - 2) {
			viewHolder.memberLogo.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.group_item_group_member_add));
			viewHolder.memberName.setText("");
			viewHolder.memberLogo.setOnLongClickListener(null);
			viewHolder.memberLogo.setOnClickListener(null);
			viewHolder.memberLogo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tap is ignored when no callback is registered.
					if (delInterface != null) {
						delInterface.addGroupMember();
					}
				}
			});

			if (isDelete) {
				convertView.setVisibility(View.INVISIBLE);
			} else {
				convertView.setVisibility(View.VISIBLE);
			}
		} else {
			final UserInfo userInfo = groupMemebers.get(position);
			// The cell is made visible again because a recycled view may have been hidden as an
			// extra cell in delete mode.
			convertView.setVisibility(View.VISIBLE);
			ImageDisplayer.loadRound( viewHolder.memberLogo,
					userInfo.getMylogo(), R.drawable.user_logo,null);
			viewHolder.memberName.setText(userInfo.getDisplayName());
			viewHolder.memberLogo.setOnLongClickListener(null);
			viewHolder.memberLogo.setOnClickListener(null);
			viewHolder.memberLogo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// isDelete is read at tap time, so the action follows the current mode.
					if (isDelete) {
						delInterface.delMember(userInfo);
					} else {
						Intent intent = new Intent(context,
								MemberInfoActivity.class);
						// The tapped member goes to MemberInfoActivity under the key "user_info".
						intent.putExtra("user_info", userInfo);
						context.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Cached in the view's tag so a reused row skips findViewById.
	 */
	private static class ViewHolder {
		private ImageView memberLogo;
		private ImageView image_tag_delete;
		private TextView memberName;
	}

	public void setDelMemberInterface(DelMemberInterface delInterface) {
		this.delInterface = delInterface;
	}

	/**
	 * delMember is called for a member tapped in delete mode, and addGroupMember for a tap on the
	 * add cell.
	 */
	public interface DelMemberInterface {
		public void delMember(UserInfo user);

		public void addGroupMember();
	}
}
