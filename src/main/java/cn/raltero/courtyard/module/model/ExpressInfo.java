package cn.raltero.courtyard.module.model;

/**
 * 快递信息
 */
public final class ExpressInfo {
	/** 快递ID */
	public int expressId;
	/** 状态 */
	public String status;
	/** 快递公司 */
	public String companyName;
	/** 收件人 */
	public String receiverName;
	/** 寄件人 */
	public String senderName;
	/** 收件地址 */
	public String address;
	/** 收件或寄件时间 */
	public String time;
	/** 版本号 */
	public int version;
	/** 类型：1收件，2寄件 */
	public int type;
	/** 快递单号 */
	public String orderNumber;
	/** 二维码内容 */
	public String qrCodeStr;
	/** 提取码 */
	public String imei;
	/** 柜号 */
	public String boxNum;
	/** 收件人电话 */
	public String telNum;
}
