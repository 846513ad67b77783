/*
 * Enum singleton holding a stack of activities with the most recently added on top; removal
 * matches by equals, which for activities is identity.
 */
package com.branefen.core_architecture.intf;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用内打开的activity栈
 */
public enum ActivityManager {

	INSTANCE;

	private final Stack<Activity> mActivityStack = new Stack<Activity>();

	/**
	 * 将当前的activity添加到栈顶(已在栈中的只移到栈顶, 不重复添加)
	 */
	public void addActivity(Activity activity) {
		mActivityStack.remove(activity);
		mActivityStack.push(activity);
	}

	/**
	 * 将activity从栈中移除
	 */
	public void removeActivity(Activity activity) {
		mActivityStack.remove(activity);
	}
}
