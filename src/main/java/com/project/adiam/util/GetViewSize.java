package com.project.adiam.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window measurements in pixels, taken from the Activity passed in.
 */
public class GetViewSize{
	public Context ctx = null;
	public Activity act = null;
	public GetViewSize(Context c, Activity a){
		ctx = c;
		act = a;
	}
	/**
	 * Width of the window's visible display frame, which excludes areas covered by system
	 * decorations.
	 */
	public int deviceWidth(){
		Window window = act.getWindow(); 
		Rect rectgle= new Rect(); 
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle); 
		
		return rectgle.width();
	}
	
	public int deviceHeight(){
		Window window = act.getWindow(); 
		Rect rectgle= new Rect(); 
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle); 
		
		return rectgle.height();
	}
	
	/**
	 * scaledDensity includes the user's font-size setting, so multiplying by it converts sp to px.
	 */
	public float scaledDensity(){
		DisplayMetrics metrics = new DisplayMetrics();        
		WindowManager winMgr = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
		winMgr.getDefaultDisplay().getMetrics(metrics);
		return metrics.scaledDensity;
	}
	
	/**
	 * The visible frame starts below the status bar, so its top offset equals the status bar
	 * height.
	 */
	public int statusBarHeight(){
    // 상태바의 높이값을 반환
    // 가장 위쪽에 상태바 영역이 있기 때문에 Top이 높이값이 됨
    Window window = act.getWindow(); 
    Rect rectgle= new Rect(); 
    window.getDecorView().getWindowVisibleDisplayFrame(rectgle); 
    
    return rectgle.top;
	}

	/**
	 * Example: a content top of 138 and a status bar of 63 give a title bar of 75. If the content
	 * has no offset, the result can be zero or negative.
	 */
	public int titleBarHeight(){
    // 타이틀바가 있다면 타이틀바의 높이값을 반환
    // 컨텐츠 영역은 상태바의 아래쪽에 위치하기 때문에
    // Top이 상태바의 높이이고 그 아래쪽에 콘텐츠가 있기 때문에
    // 해당 타이틀바 구하기 위해서는 컨텐츠의 Top값을
    // 가져와서 상태바 높이 값을 제하면 그것이 타이틀바의 높이가 됨
    return contentTopHeight() - statusBarHeight();
	}

	/**
	 * getTop() is the content view's offset inside its parent, not a screen coordinate.
	 */
	public int contentTopHeight(){
    // 상태바와 타이틀바를 포함한 Top 높이 값을 반환
    Window window = act.getWindow(); 
    Rect rectgle= new Rect(); 
    window.getDecorView().getWindowVisibleDisplayFrame(rectgle); 
    View v = window.findViewById(Window.ID_ANDROID_CONTENT); 
    return v.getTop(); 
	}
}
