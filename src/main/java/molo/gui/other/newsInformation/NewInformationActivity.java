/*
 * Shows a news list screen. onCreate inflates the panel, wires a pull-to-refresh layout and a
 * retry button, and registers with the record manager. Each onResume calls loadNews, which hides
 * the list and posts a first-page request to the data thread. Replies arrive as raw strings in
 * onNewsResult, onNewsRefreshed and onOldNewsLoaded, and each of these redraws from the shared
 * newsData.newsList rather than parsing the string. The string only picks the branch: "[]" means
 * nothing new, and in onNewsResult "-1" leaves the view untouched.
 */
package molo.gui.other.newsInformation;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import gs.molo.moloapp.core.manager.RecordManager;
import gs.molo.moloapp.messages.MessageFactory;
import gs.molo.moloapp.model.NewsModel;

import java.util.Locale;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.appc.moloActivity;
import molo.gui.utils.AlertPanel;

public class NewInformationActivity extends moloActivity {

	/**
	 * Page size sent with the first-page request here and with the pull requests in
	 * NewsPullListener, so all three ask for the same count.
	 */
	public static int pageSize = 20;
	PullableListView newsList;// 新闻列表
	PullToRefreshLayout refreshLayout;// 刷新view
	public ProgressBar loadingBar;
	public LinearLayout noNetLayout;
	Button retryButton;// 重连btn
	FrameLayout contentView;
	NewInformationActivity activity;

	NewsAdapter newsAdapter;
	NewsModel newsData;// 新闻数据模型
	RecordManager eventBus; // 消息主线

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Shared model whose newsList the adapter is pointed at after each reply; NewsPullListener
        // also reads its first and last items to build the pull requests.
        newsData = OfflineService.appModel.newsModel;
        eventBus = OfflineService.serviceLocator.getRecordManager();
        // Registration lasts until onDestroy, which unregisters this same instance.
        eventBus.register((Object) this);

        contentView = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.newinformation_panel, null);

    	((TextView)contentView.findViewById(R.id.tv_title)).setText(OfflineService.instance.getString(R.string.title_NewsInformation));//标题
        refreshLayout = ((PullToRefreshLayout)contentView.findViewById(R.id.refreshable_view));//刷新view
        newsList = (PullableListView)contentView.findViewById(R.id.lv_NewsList);//新闻列表
        loadingBar = (ProgressBar) contentView.findViewById(R.id.pb_loading);//loading
        noNetLayout = (LinearLayout) contentView.findViewById(R.id.ll_HintWithoutNet);//提示标签
        retryButton = (Button) contentView.findViewById(R.id.btn_Retry);
        
        // loadListener and retryListener are field initializers, so they are already built when
        // this body runs and are not null here.
        refreshLayout.setPullListener(loadListener);
        retryButton.setOnClickListener(retryListener);
        
        newsAdapter = new NewsAdapter(this);
		newsList.setAdapter(newsAdapter);
		
		setView(contentView);
    }
	//初始请求新闻
	final void loadNews() {
		newsList.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.GONE);
		// The request carries message code 2001, the device locale's country code and pageSize;
		// the list stays hidden until onNewsResult gets a reply that is neither "[]" nor "-1".
		Message message = MessageFactory.create(2001, 0, Locale.getDefault().getCountry(), pageSize, 1);
		OfflineService.appModel.postToDataThread(message);
	}
	//网络无连接
	public final void showNoNetwork() {
		loadingBar.setVisibility(View.GONE);//注销进度条
		newsList.setVisibility(View.GONE);//注销ListView
		noNetLayout.setVisibility(View.VISIBLE);//出现无网络标签
		refreshLayout.hideFooter();//注销上拉脚
		refreshLayout.hideHeader();//注销下拉头
	}
	//加载更多
	public final void onOldNewsLoaded(String data) {
    	// hideFooter and setItems still run on an empty reply, so the footer closes whether or not
    	// older news came back.
    	if ("[]".equals(data)) {
    		showToast(R.string.string_noOldNews);
    	}
    	refreshLayout.hideFooter();
    	newsAdapter.setItems(newsData.newsList);
	}
    //加载最新
	public final void onNewsRefreshed(String data) {
		if (data.equals("[]")) {
			showToast(R.string.string_noNews);
		}
		refreshLayout.hideHeader();	
    	newsAdapter.setItems(newsData.newsList);
	}
	
	//初始请求消息
	public final void onNewsResult(String data) {
		// On an empty first reply a non-cancelable dialog is shown and the list stays hidden.
		if ("[]".equals(data)){//没有新闻内容
			Dialog dialog = new Dialog(activity, R.style.dialog);
			AlertPanel alertPanel = new AlertPanel(activity, new DialogCloseListener(this, dialog));
			alertPanel.setMessageRes(R.string.string_noNews);//没有可增加的新闻内容
			dialog.setContentView(alertPanel.getPanel());
			dialog.setCancelable(false);
			dialog.show();
		} else if ("-1".equals(data)) {
			return;
		} else {
			loadingBar.setVisibility(View.GONE);//注销进度条
			newsList.setVisibility(View.VISIBLE);//显示ListView
			noNetLayout.setVisibility(View.GONE);//隐藏无网络标签
			refreshLayout.setVisibility(View.VISIBLE);//刷新view
			newsAdapter.setItems(newsData.newsList);
		}
	}
	
	PullListener loadListener = new NewsPullListener(this);
	View.OnClickListener retryListener = new RetryClickListener(this);    
    
    @Override
	protected void onDestroy() {
		eventBus.unregister((Object) this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not just the first, so returning to the screen always re-requests
		// the first page.
		loadNews();
	}
}
