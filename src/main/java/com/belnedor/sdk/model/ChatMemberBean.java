package com.belnedor.sdk.model;

/**
 * 群聊成员（/api/sdk/getGroupAllUsers 的列表项），现有代码只保存列表，不读取字段。
 */
public class ChatMemberBean {
}
