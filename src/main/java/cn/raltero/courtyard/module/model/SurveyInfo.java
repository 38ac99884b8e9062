/*
 * Serializable public-field record for one survey; status, isShowResult and type hold the small
 * codes given in the field notes, and the class itself neither reads nor checks any of them.
 */
package cn.raltero.courtyard.module.model;

import java.io.Serializable;

/**
 * 调查问卷
 */
public final class SurveyInfo implements Serializable {
	/**
	 * 问卷ID
	 */
	public int questionId;
	public String title;
	/**
	 * 说明
	 */
	public String explain;
	public String startTime;
	public String endTime;
	/**
	 * 回答状态（服务器返回）
	 */
	public int answerStatus;
	public String updateTime;
	/**
	 * 状态：0 未回答，1 已回答或已结束
	 */
	public int status;
	/**
	 * 1 回答后显示结果
	 */
	public int isShowResult;
	public int version;
	public int isRead;
	/**
	 * 3 投票
	 */
	public int type;
}
