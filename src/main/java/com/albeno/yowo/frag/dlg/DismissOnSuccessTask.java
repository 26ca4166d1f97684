/*
 * Runs after ModifyNickTask succeeds: it copies the new name into PersonalDataActivity and closes
 * the nickname fragment.
 */
package com.albeno.yowo.frag.dlg;

import com.albeno.yowo.activity.PersonalDataActivity;

/**
 * 修改成功后的处理方法
 */
class DismissOnSuccessTask implements Runnable {
	final ModifyNickTask parentTask;

	DismissOnSuccessTask(ModifyNickTask t) {
		this.parentTask = t;
	}
	@Override
	public void run() {
		PersonalDataActivity activity = (PersonalDataActivity) this.parentTask.modifyFragment.getActivity();
		// Nothing is updated once the fragment has no activity.
		if (activity == null) {
			return;
		}
		activity.setNickName(this.parentTask.userInfo.name);
		this.parentTask.modifyFragment.dismiss();
	}
}
