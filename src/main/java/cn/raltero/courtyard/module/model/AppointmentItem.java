/*
 * Serializable record for one field of an appointment form, with all fields public and unchecked.
 * options holds a value derived from value whose runtime type varies, so check it before any cast.
 */
package cn.raltero.courtyard.module.model;

import java.io.Serializable;

/**
 * 预约表单条目(服务类型的创建表单或订单的详情表单中的一项)
 */
public final class AppointmentItem implements Serializable {
	/**
	 * 参数名，提交时作为键
	 */
	public String key;
	/**
	 * 表单种类：1 服务类型的创建表单，2 订单的详情表单
	 */
	public int appModule;
	/**
	 * 所属表单的id(服务类型id或订单id)
	 */
	public int moduleId;
	public int sequence;
	public String viewType;
	public String title;
	/**
	 * 提示文字，必填项未填时也作为提示
	 */
	public String hint;
	public boolean required;
	public boolean writable;
	public boolean readable;
	public int maxLength;
	/**
	 * 照片最多张数
	 */
	public int maxCount;
	/**
	 * 服务器给的值：文字，或JSON数组的文字
	 */
	public String value;
	/**
	 * 由value得来：文字、String[](只读内容、照片路径)或List&lt;KeyValue&gt;(选项)
	 */
	public Object options;
}
