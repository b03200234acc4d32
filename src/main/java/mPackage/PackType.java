/*
 * Lists the message kinds that MPackage objects carry between client and server, grouped by
 * feature: session and login, speaking permission, voting, slides, whiteboard, notes, tasks and
 * remote input. CReadThread dispatches on these values, so a new kind needs a branch there before
 * it is handled.
 */
package mPackage;

public enum PackType {

	// 普通包类型
	stopServer, loginApply, loginSuccess, loginFail, userDownLine, updatePwdApply, updatePwdSuccess, updatePwdFail, updateList,

	// 抢麦相关
	PermitApply, PermitApplyCancel, PermitSuccess, PermitFail, PermitAgree, PermitRefuse, PermitCancel, PermitInterrupt, PermitInterrupted, PermitRecover,

	// 投票相关
	voteCreate, voteStart, voteEnd, voteSuccess, voteFail, voteResult, voteCount,

	// PPT相关
	pptShow, pptEsc, pptPrev, pptNext,

	// 白板相关
	drawScreen, drawStart, drawIng, drawEnd,
	// 最后一次绘制相关
	drawLastApply, drawLastCancel, drawLastReceive,

	// 便签相关
	noteApply, noteReceive,

	// 任务相关
	taskSend, taskReceive,

	// 远程相关
	mouseApply, keyboardApply, systemApply,

	// PPT图片传递
	pptImageApply, pptImageReceive,

}
