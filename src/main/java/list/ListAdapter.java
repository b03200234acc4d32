/*
 * Backs a two-level expandable list. parentList gives one map per group, with the group label
 * under "list_parent_name". childList holds, at the same index, that group's child maps keyed by
 * "list_child_name". Only the children of group 0 react to taps. A tap opens MyDialog's revoke
 * dialog when MyFlag.isPermitOther shows the floor is already given, and otherwise a confirm
 * dialog that passes the child's text to PermitAciton.permitAgree. The static isListDialog flag is
 * shared by every adapter instance, so a second tap cannot stack another dialog.
 */
package list;

import action.PermitAciton;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dorvato.andtelecontrol.R;

import dialog.MyDialog;

import info.MyFlag;

import java.util.List;
import java.util.Map;

/*
 * 功能：学生列表的分组适配器，点击"待授权"中的学生授权发言
 */
public class ListAdapter extends BaseExpandableListAdapter {

	/** 是否已有对话框弹出 */
	public static boolean isListDialog = false;

	private Context context;
	/**
	 * childList must have one inner list per parent entry, in the same order; if it has fewer,
	 * getChildrenCount and getChild throw for the extra groups.
	 */
	private List<Map<String, Object>> parentList;
	private List<List<Map<String, Object>>> childList;

	public ListAdapter(Context context, List<Map<String, Object>> parentList,
			List<List<Map<String, Object>>> childList) {
		this.context = context;
		this.parentList = parentList;
		this.childList = childList;
	}

	public int getGroupCount() {
		return parentList.size();
	}

	public int getChildrenCount(int groupPosition) {
		return childList.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return parentList.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are plain positions, and hasStableIds returns false, so the list does not track rows
	 * across data changes.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is never reused, so no recycled
		// view can keep a click listener meant for another group.
		View view = LayoutInflater.from(context).inflate(R.layout.list_parent, parent, false);
		TextView name = (TextView) view.findViewById(R.id.list_parent_name);
		name.setText((String) parentList.get(groupPosition).get("list_parent_name"));
		return view;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.list_child, parent, false);
		TextView name = (TextView) view.findViewById(R.id.list_child_name);
		// Declared final so that the click listener and the dialog built later can capture the
		// name shown on this row.
		final String selectInfo = (String) childList.get(groupPosition).get(childPosition).get("list_child_name");
		name.setText(selectInfo);
		if (groupPosition == 0) { // 待授权的学生
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (isListDialog) {
						return;
					}
					// The flag is raised before either branch runs, so a quick second tap returns
					// at the guard even before the dialog appears.
					isListDialog = true;
					if (MyFlag.isPermitOther) { // 已授权他人，先撤销
						MyDialog myDialog = new MyDialog();
						myDialog.interruptDialog();
					} else {
						agreeDialog(selectInfo);
					}
				}
			});
		}
		return view;
	}

	private void agreeDialog(final String selectInfo) { // 授权确认对话框
		// The dialog cannot be cancelled, so it closes only through one of its two buttons, and
		// both of them clear isListDialog; without that, later taps would be ignored for good.
		new AlertDialog.Builder(context).setTitle("提示：")
				.setMessage("您确定要授权 " + selectInfo + " 发言吗？")
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						isListDialog = false;
						PermitAciton permitAciton = new PermitAciton();
						permitAciton.permitAgree(selectInfo);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						isListDialog = false;
					}
				}).show();
	}
}
