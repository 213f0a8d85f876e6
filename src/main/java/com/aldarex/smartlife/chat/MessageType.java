package com.aldarex.smartlife.chat;

/* 消息类型. */
public enum MessageType {
	/** 文本. */
	ET_TEXT,
	/** 语音. */
	ET_AUDIO,
	/** 图片. */
	ET_IMAGE,
	/** 地理位置. */
	ET_LOCATION,
	/** 活动. */
	ET_ACTIVITY,
	ET_GG
}
