package com.brasavel.capsule.event;

/**
 * 刷新消息界面
 **/
public class RefreshMessageEvent
{
}
