/*
 * A serializable contact record held in five public String fields, all null until assigned.
 */
package cn.raltero.courtyard.module.model;

import java.io.Serializable;

/**
 * 联系人信息
 */
public final class ContactCard implements Serializable {
	public String code;
	public String name;
	public String address;
	public String phone;
	public String remark;
}
