package gs.molo.moloapp.os;

import android.os.Handler;
import android.os.Looper;

/*
   檢查是否在 handler 的 Thread 內，沒有的話就 post 給 handler 來做事情
 */
public abstract class ThreadCheck implements Runnable
{
    private Handler mHandler;
    private Object[] refObjects;

    public ThreadCheck(Handler handler, Object... objs)
    {
        mHandler = handler;

        // The arguments are copied into a new array. A null varargs array throws here.
        refObjects = new Object[objs.length];
        for(int i = 0; i < refObjects.length; i++)
        {
            refObjects[i] = objs[i];
        }
    }

    /**
     * 若非 handler 的 thread ，則 post 至 handler 處理
     *
     * @return 已在 handler 的 thread 內時為 true
     */
    public boolean check()
    {
        // Returns true when already on the handler's looper. Otherwise it posts itself and
        // doSomething runs later.
        if(mHandler.getLooper() == Looper.myLooper())
        {
            return true;
        }
        else
        {
            mHandler.post(this);
            return false;
        }
    }

    /**
     * 處理自己的資料
     */
    public abstract void doSomething(Object... objs);

    /**
     * handler 呼叫，幫忙 do something
     */
    @Override
    public void run()
    {
        doSomething(refObjects);
    }

}
