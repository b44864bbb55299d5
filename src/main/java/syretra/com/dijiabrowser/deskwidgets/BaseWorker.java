/*
 * Builds the RemoteViews for a sales-summary home-screen widget from a NetDataBean and pushes them
 * to the matching provider. Two int fields, roleType and currentType, drive every choice; they
 * default to 0, so a subclass has to set them first. updateWidget calls getRemoteViews, which
 * picks a layout by currentType and fills current-period and comparison-period totals with
 * captions that embed today's day, weekday or month. It then calls getComponentName to pick the
 * provider class and passes both to AppWidgetManager.updateAppWidget, which updates every instance
 * of that provider. doWork itself does no work and only reports success.
 */
package syretra.com.dijiabrowser.deskwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import syretra.com.dijiabrowser.R;
import syretra.com.dijiabrowser.bean.NetDataBean;
import syretra.com.dijiabrowser.utils.DateUtils;

import java.util.Date;

public class BaseWorker extends Worker {
    private final String TAG = BaseWorker.class.getSimpleName();

    /**
     * 1 selects the self-operated role captions and provider classes, and 2 the personal role
     * captions. Any other value, including the default 0, leaves the role caption empty and the
     * provider at its default.
     */
    protected int roleType = 0;
    /**
     * Picks the layout template, with valid values 1 to 6. getComponentName only tells apart 1 to
     * 3.
     */
    protected int currentType = 0;


    public BaseWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }
    @NonNull
    @Override
    public Result doWork() {
        // Returns success without touching the widget, so the screen changes only when
        // updateWidget is called.
        return Result.success();
    }

    /***
     * 隐藏(周统计，月统计类型中)模板中的左侧占比布局(PS:指隐藏百分比数字、右下角占比标识上下两个图标)
     * @param remoteViews
     */
    private void hideLeftPercent(RemoteViews remoteViews){
        // Hides the three views around the left percentage figure: the number and the two trend
        // icons.
        remoteViews.setViewVisibility(R.id.layout_bottomLeft, View.GONE);
        remoteViews.setViewVisibility(R.id.layout_leftDrawable, View.GONE);
        remoteViews.setViewVisibility(R.id.layout_down, View.GONE);
    }

    /***
     * 隐藏(周统计，月统计类型中)模板中的右侧占比布局(PS:指隐藏百分比数字、右下角占比标识上下两个图标)
     * @param remoteViews
     */
    private void hideRightPercent(RemoteViews remoteViews){
        // Hides the same three left views as hideLeftPercent before the right trio, so this call
        // alone clears both sides.
        remoteViews.setViewVisibility(R.id.layout_bottomLeft, View.GONE);
        remoteViews.setViewVisibility(R.id.layout_leftDrawable, View.GONE);
        remoteViews.setViewVisibility(R.id.layout_down, View.GONE);

        remoteViews.setViewVisibility(R.id.layout_bottomRight, View.GONE);
        remoteViews.setViewVisibility(R.id.layout_rightDrawable, View.GONE);
        remoteViews.setViewVisibility(R.id.layout_up, View.GONE);
    }

    /***
     * 初始化控件对应的属性(当前为空实现)
     * @param remoteViews
     */
    private void initRemoteViews(RemoteViews remoteViews){
    }
    /***
     * 根据当前的widget的业务角色类型和widget布局模板样式类型，获取对应的组件名称
     * @param context
     */
    public ComponentName getComponentName(Context context){
        // Starts from SelfType1WidgetProvider and keeps it unless roleType is 1 and currentType is
        // 2 or 3. For example, roleType 1 with currentType 4, or roleType 2 with any type, still
        // targets SelfType1WidgetProvider.
        ComponentName componentName = new ComponentName(context, SelfType1WidgetProvider.class);
        if(roleType == 1){ // 自营
            if(currentType == 1)      componentName = new ComponentName(context, SelfType1WidgetProvider.class); // 模板1-昨日销额
            else if(currentType == 2) componentName = new ComponentName(context, SelfType2WidgetProvider.class); // 模板1-本周销额
            else if(currentType == 3) componentName = new ComponentName(context, SelfType3WidgetProvider.class); // 模板1-本月销额
        }else if(roleType == 2){ // 个人
            // 个人角色沿用默认组件
        }
        return componentName;
    }

    /***
     * 根据当前的widget的业务角色类型和widget布局模板样式类型，获取对应的RemoteViews布局
     * @param context
     * @param netBean
     * @return
     */
    public RemoteViews getRemoteViews(Context context, NetDataBean netBean){
        // The three date strings are read once per call, so every caption in one refresh shows the
        // same date, even across midnight.
        String  nowDay = DateUtils.getDayOfMonth(); // 当前日期
        String  nowMonth = DateUtils.getCurrentMonth(); // 当前月份
        String nowWeek = DateUtils.getChineseWeekday(new Date()); // 当前星期

        RemoteViews mRemoteViews = null; // 小部件布局
        // Stays empty when the role and type pair matches no branch below, which blanks the title
        // caption.
        String    roleContent = ""; // 角色描述内容

        if(roleType == 1){ // 自营
            if(currentType == 1){
                roleContent = context.getString(R.string.widget_user_role_master);
            }else if(currentType == 2){
                roleContent = context.getString(R.string.widget_user_role_member);
            }else if(currentType == 3){
                roleContent = context.getString(R.string.widget_user_role_salesman);
            }else if(currentType == 4){
                roleContent = context.getString(2131755115);
            }else if(currentType == 5){
                roleContent = context.getString(2131755116);
            }else if(currentType == 6){
                roleContent = context.getString(2131755117);
            }
        }else if(roleType == 2){ // 个人
            if(currentType == 1){
                // Removes every "个人" from the fetched label, so a label such as "个人销售" is shown as
                // "销售".
                roleContent = context.getString(2131755108).replace("个人", "");
            }else if(currentType == 2){
                roleContent = context.getString(2131755110).replace("个人", "");
            }else if(currentType == 3){
                roleContent = context.getString(2131755109).replace("个人", "");
            }else if(currentType == 4){
                roleContent = context.getString(2131755111).replace("个人", "");
            }else if(currentType == 5){
                roleContent = context.getString(2131755112).replace("个人", "");
            }else if(currentType == 6){
                roleContent = context.getString(2131755117).replace("个人", "");
            }
        }

        // currentType must be 1 to 6. No other value creates a layout, and the title call after
        // this chain then throws NullPointerException. Type 1 uses its own layout and fills only
        // the current-period trio.
        if(currentType == 1){ // 模板1-今日销额
            mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_type1_yesterday);
            hideLeftPercent(mRemoteViews); // 本期描述 比上期昨日

            // A null netBean skips every value field, which keeps the layout's own text, while the
            // captions are still set. Each value is turned into text with +"".
            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_leftTotal, netBean.getPrice()+""); //销售额
            mRemoteViews.setTextViewText(R.id.tv_topLeft, "今天[" + nowDay + "号]销售额"); //销售额-描述

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_rightTotal, netBean.getShulian()+""); //数连
            mRemoteViews.setTextViewText(R.id.tv_topRight, "今天[" + nowDay + "号]数量"); //数连-描述

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_bottomRight, netBean.getLirun()+""); //利润
            mRemoteViews.setTextViewText(R.id.tv_bottomLeft, "今天[" + nowDay + "号]利润");  //利润-描述

        }else if(currentType == 2){ // 模板1-今日与上周同日销额
            // Types 2 to 6 share one layout that adds a second trio of "Zoom" fields for a
            // comparison period, fed by the getPrice2, getShulian2 and getLirun2 getters.
            mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_type1_themonth);
            hideLeftPercent(mRemoteViews); // 本期描述 比上期昨日
            // Since hideRightPercent also hides the left trio, the hideLeftPercent call above
            // changes nothing more here.
            hideRightPercent(mRemoteViews); // 本期描述 比上期昨日

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_leftTotal, netBean.getPrice()+""); //销售额
            // Type 2 puts the weekday, not the date, into both the today and last-week captions,
            // so both periods carry the same weekday label.
            mRemoteViews.setTextViewText(R.id.tv_topLeft, "今天[" + nowWeek + "]销售额"); //销售额-描述

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_rightTotal, netBean.getShulian()+""); //数连
            mRemoteViews.setTextViewText(R.id.tv_topRight, "今天[" + nowWeek + "]数量"); //数连-描述

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_bottomRight, netBean.getLirun()+""); //利润
            mRemoteViews.setTextViewText(R.id.tv_bottomLeft, "今天[" + nowWeek + "]利润");  //利润-描述

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_leftTotalZoom, netBean.getPrice2()+""); //销售额
            mRemoteViews.setTextViewText(R.id.tv_topLeftZoom, "上周[" + nowWeek + "]销售额"); //销售额-描述

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_rightTotalZoom, netBean.getShulian2()+""); //数连
            mRemoteViews.setTextViewText(R.id.tv_topRightZoom, "上周[" + nowWeek + "]数量"); //数连-描述

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_bottomRightZoom, netBean.getLirun2()+""); //利润
            mRemoteViews.setTextViewText(R.id.tv_bottomLeftZoom, "上周[" + nowWeek + "]利润");  //利润-描述
        }else if(currentType == 3) { // 模板1-今日与本周销额
            mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_type1_themonth);
            hideLeftPercent(mRemoteViews); // 本期描述 比上期昨日
            hideRightPercent(mRemoteViews); // 本期描述 比上期昨日

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_leftTotal, netBean.getPrice()+""); //销售额
            mRemoteViews.setTextViewText(R.id.tv_topLeft, "今天[" + nowDay + "]销售额"); //销售额-描述

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_rightTotal, netBean.getShulian()+""); //数连
            mRemoteViews.setTextViewText(R.id.tv_topRight, "今天[" + nowDay + "]数量"); //数连-描述

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_bottomRight, netBean.getLirun()+""); //利润
            mRemoteViews.setTextViewText(R.id.tv_bottomLeft, "今天[" + nowDay + "]利润");  //利润-描述

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_leftTotalZoom, netBean.getPrice2() + ""); //销售额
            mRemoteViews.setTextViewText(R.id.tv_topLeftZoom, "本周销售额"); //销售额-描述

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_rightTotalZoom, netBean.getShulian2() + ""); //数连
            mRemoteViews.setTextViewText(R.id.tv_topRightZoom, "本周数量"); //数连-描述

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_bottomRightZoom, netBean.getLirun2() + ""); //利润
            mRemoteViews.setTextViewText(R.id.tv_bottomLeftZoom, "本周利润");  //利润-描述
        }else if(currentType == 4) { // 模板1-今日与本月销额
            mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_type1_themonth);
            hideLeftPercent(mRemoteViews); // 本期描述 比上期昨日
            hideRightPercent(mRemoteViews); // 本期描述 比上期昨日

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_leftTotal, netBean.getPrice()+""); //销售额
            mRemoteViews.setTextViewText(R.id.tv_topLeft, "今天[" + nowDay + "]销售额"); //销售额-描述

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_rightTotal, netBean.getShulian()+""); //数连
            mRemoteViews.setTextViewText(R.id.tv_topRight, "今天[" + nowDay + "]数量"); //数连-描述

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_bottomRight, netBean.getLirun()+""); //利润
            mRemoteViews.setTextViewText(R.id.tv_bottomLeft, "今天[" + nowDay + "]利润");  //利润-描述

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_leftTotalZoom, netBean.getPrice2() + ""); //销售额
            mRemoteViews.setTextViewText(R.id.tv_topLeftZoom, "本月[" + nowMonth + "]销售额"); //销售额-描述

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_rightTotalZoom, netBean.getShulian2() + ""); //数连
            mRemoteViews.setTextViewText(R.id.tv_topRightZoom, "本月[" + nowMonth + "]数量"); //数连-描述

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_bottomRightZoom, netBean.getLirun2()+""); //利润
            mRemoteViews.setTextViewText(R.id.tv_bottomLeftZoom, "本月[" + nowMonth + "]利润");  //利润-描述
        }else if(currentType == 5) { // 模板1-本月与去年本月销额
            mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_type1_themonth);
            hideLeftPercent(mRemoteViews); // 本期描述 比上期昨日
            hideRightPercent(mRemoteViews); // 本期描述 比上期昨日

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_leftTotal, netBean.getPrice()+""); //销售额
            mRemoteViews.setTextViewText(R.id.tv_topLeft, "本月销售额"); //销售额-描述

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_rightTotal, netBean.getShulian()+""); //数连
            mRemoteViews.setTextViewText(R.id.tv_topRight, "本月数量"); //数连-描述

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_bottomRight, netBean.getLirun()+""); //利润
            mRemoteViews.setTextViewText(R.id.tv_bottomLeft, "本月利润");  //利润-描述

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_leftTotalZoom, netBean.getPrice2() + ""); //销售额
            mRemoteViews.setTextViewText(R.id.tv_topLeftZoom, "去年本月销售额"); //销售额-描述

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_rightTotalZoom, netBean.getShulian2() + ""); //数连
            mRemoteViews.setTextViewText(R.id.tv_topRightZoom, "去年本月数量"); //数连-描述

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_bottomRightZoom, netBean.getLirun2()+""); //利润
            mRemoteViews.setTextViewText(R.id.tv_bottomLeftZoom, "去年本月利润");  //利润-描述
        }else if(currentType == 6) { // 模板1-本周与上周销额
            mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_type1_themonth);
            hideLeftPercent(mRemoteViews); // 本期描述 比上期昨日
            hideRightPercent(mRemoteViews); // 本期描述 比上期昨日

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_leftTotal, netBean.getPrice()+""); //销售额
            mRemoteViews.setTextViewText(R.id.tv_topLeft, "本周销售额"); //销售额-描述

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_rightTotal, netBean.getShulian()+""); //数连
            mRemoteViews.setTextViewText(R.id.tv_topRight, "本周数量"); //数连-描述

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_bottomRight, netBean.getLirun()+""); //利润
            mRemoteViews.setTextViewText(R.id.tv_bottomLeft, "本周利润");  //利润-描述

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_leftTotalZoom, netBean.getPrice2() + ""); //销售额
            mRemoteViews.setTextViewText(R.id.tv_topLeftZoom, "上周销售额"); //销售额-描述

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_rightTotalZoom, netBean.getShulian2() + ""); //数连
            mRemoteViews.setTextViewText(R.id.tv_topRightZoom, "上周数量"); //数连-描述

            if(netBean != null) mRemoteViews.setTextViewText(R.id.tv_bottomRightZoom, netBean.getLirun2()+""); //利润
            mRemoteViews.setTextViewText(R.id.tv_bottomLeftZoom, "上周利润");  //利润-描述
        }

        // 角色类型：自营 或者 个人
        mRemoteViews.setTextViewText(R.id.tv_titleRight, roleContent);  //角色类型：自营 或者 个人

        // The caller gets a complete RemoteViews built from scratch on every call, and no state is
        // kept between calls.
        return mRemoteViews;
    }

    /**
     * 更新界面
     */
    public void updateWidget(Context context, @Nullable NetDataBean netBean, @NonNull AppWidgetManager manager) {
        // 1.构造RemoteView布局对象
        RemoteViews mRemoteViews = getRemoteViews(context,netBean);

        // 2.获取该小部件创建的组件名称
        ComponentName componentName = getComponentName(context);
        // 3.同时更新多个小部件内容
        manager.updateAppWidget(componentName, mRemoteViews);
    }
}
