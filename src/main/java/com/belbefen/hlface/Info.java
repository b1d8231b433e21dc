package com.belbefen.hlface;

/**
 * Plain holder for one collection's fields. Every field starts out null.
 */
class Info { 
	public String type;
	public String state;
	public String message;// 消息
	public String iconBase;// 生成的头像64编码
	public String icon;// 头像路径
	public String name;// 身份证上的姓名
	public String card;// 身份证号码
}
