package molo.molophotobrowse.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView subclass that only adds the constructor layout inflation needs, so the XML tag can
 * name this class.
 */
public class CustomerVideoView extends VideoView {
/**
* 在Layout文件里申明该控件时，自动调用的构造方法
* @param context 上下文环境
* @param attrs 属性集合
*/
public CustomerVideoView(Context context, AttributeSet attrs) {
super(context, attrs);
}
}
