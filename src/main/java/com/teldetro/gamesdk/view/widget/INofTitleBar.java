package com.teldetro.gamesdk.view.widget;

import android.view.View;

/**
 * 标题栏方法逻辑
 */
public interface INofTitleBar {
	
	//设置右边按钮的点击事件
	void setRightButtonOnClickListener(View.OnClickListener listener);
	//隐藏关闭按钮
	void hideCloseBtn();

}
