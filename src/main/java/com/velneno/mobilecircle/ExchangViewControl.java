/*
 * Presents an exchange window where the user trades a coin balance for one of three payout types,
 * held in payType as "Alipay", "Wechat" or "Coins". The constructor inflates and binds the layout,
 * then requests exchange info from the server. The parsed NewExchangeInfo goes to
 * refreshExchangeView, which re-applies whichever pay type is current. Tab clicks call a select
 * method that restyles the tabs, swaps the grid's price list and, when that list is non-empty,
 * resets selectedPriceIndex to 0. The exchange button runs the check method for the current type,
 * and its checks lead through a confirmation dialog to submitExchange, whose success reloads the
 * info and offers to close the window.
 */
package com.velneno.mobilecircle;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velneno.BindAlipayWindow;
import com.velneno.R;
import com.velneno.control.SuperWindow;
import com.velneno.launcher.Launcher;
import com.velneno.mobilecircle.adapter.NewExchangeViewAdapter;
import com.velneno.mobilecircle.entity.Common;
import com.velneno.mobilecircle.entity.NewExchangeInfo;
import com.velneno.mobilecircle.tool.LoadingDialog;
import com.velneno.mobilecircle.topmenubar.WechatBindHelper;
import com.velneno.newmobiletool.AppUtils;
import com.velneno.newmobiletool.JsonUtil;
import com.velneno.control.CommonDialog;
import com.velneno.favorstyle.FontedTextView;
import com.miraria.control.GridViewEX;
import com.miraria.data.UserInfo;
import com.miraria.mobiletool.NetworkUtils;
import com.velneno.Setting;
import com.miraria.mobiletool.ToastUtil;

import java.text.DecimalFormat;

/**
 * Hosted as a SuperWindow, which supplies Close() and the windowParams field used by
 * updateLayoutParams.
 */
public class ExchangViewControl extends SuperWindow {

    /**
     * Root of the inflated exchange_window layout; ButterKnife binds against it, and
     * updateLayoutParams resizes it.
     */
    private View contentView;
    /**
     * Grid of price options; its adapter holds either the cash price list or the coins price list,
     * depending on payType.
     */
    @BindView(R.id.gv)
    GridViewEX gv;
    @BindView(R.id.tv_alipay)
    FontedTextView tvAlipay;
    /**
     * Shows the money of the grid item at selectedPriceIndex; it is refreshed on every tab switch
     * and grid click.
     */
    @BindView(R.id.tv_need_money)
    FontedTextView tvNeedMoney;
    @BindView(R.id.tv_account_money)
    FontedTextView tvAccountMoney;
    @BindView(R.id.tv_pay_description)
    FontedTextView tvPayDescription;
    @BindView(R.id.tv_weichat)
    FontedTextView tvWeichat;
    @BindView(R.id.tv_magic)
    FontedTextView tvMagic;
    @BindView(R.id.iv_pay)
    ImageView ivPay;
    @BindView(R.id.tv_pay_account)
    FontedTextView tvPayAccount;
    /**
     * Account row with icon and account text; it is visible only for the "Alipay" and "Wechat"
     * types, and clicking it starts account binding.
     */
    @BindView(R.id.rl_pay)
    RelativeLayout rlPay;
    @BindView(R.id.line)
    View line;
    private NewExchangeViewAdapter exchangeAdapter;
    /**
     * Stays null until the first request returns non-null data; each check and select method tests
     * it before reading lists or accounts.
     */
    private NewExchangeInfo exchangeInfo;
    private Context context;
    /**
     * These string codes are compared with equals() throughout and sent to the server as PayCode.
     * The "Alipay" default makes the first refresh select that tab.
     */
    private String payType = "Alipay";//Wechat(微信支付),Coins(金币兑换)

    public ExchangViewControl(Context context, AbsoluteLayout.LayoutParams layoutParams) {
        super(context);
        this.context = context;
        setLayoutParams(layoutParams);
        // initView must run first because the request callback writes into the views it binds.
        initView();
        loadExchangeInfo();
    }

    /**
     * Index into whichever list the grid currently shows. The click listener, the check methods
     * and submitExchange all read it, so it must match payType's list.
     */
    private int selectedPriceIndex = 0;
    /**
     * Created lazily per submission and set back to null in onFinish, so each submission gets a
     * new dialog.
     */
    private LoadingDialog exchangeLoadingDialog;

    private void initView() {
        contentView = View.inflate(context, R.layout.exchange_window, null);
        addView(contentView);
        // Binding after inflation with contentView as the source lets @BindView fields and the
        // @OnClick handler resolve from the inflated layout.
        ButterKnife.bind(this, contentView);
        exchangeAdapter = new NewExchangeViewAdapter(context);
        gv.setAdapter(exchangeAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click on the item that is already selected does nothing. Example: the index is
                // 0 and a tap on item 2 sets the index to 2, highlights it and shows its money.
                if (selectedPriceIndex != position) {
                    selectedPriceIndex = position;
                    exchangeAdapter.setSelectedPosition(position);
                    //选中的是否是金币兑换
                    if (payType.equals("Coins")) {
                        tvNeedMoney.setText(context.getString(R.string.allaccount_money, exchangeInfo.getMagicCoinsPriceInfoList().get(position).getMoney()));
                    } else {
                        tvNeedMoney.setText(context.getString(R.string.allaccount_money, exchangeInfo.getPriceInfoList().get(position).getMoney()));
                    }
                }
            }
        });
    }

    private void loadExchangeInfo() {
        String username = Setting.getUserInfo(context).mUserName;
        // The fingerprint for this request is computed from the username alone, while
        // submitExchange signs username, money and pay code together.
        String url = "http://www.apphost.example/api/makemoney/GetNewExchangeInfos.aspx?" + "UserName=" + username + "&FingerPrint=" + UserInfo.getFingerPrint(username);
        NetworkUtils.requestData(context, url, null, String.class, false, true, new NetworkUtils.RequestCallback<String>() {
            @Override
            public void onSuccess(String data, String parames) {//请求成功
                // Null data keeps any earlier exchangeInfo; refresh still runs and does nothing if
                // no info has ever loaded.
                if (data != null) {
                    exchangeInfo = JsonUtil.fromJson(NewExchangeInfo.class, data);
                }
                refreshExchangeView();
            }

            @Override
            public void onStart(String parames) {


            }

            @Override
            public void onFinish(String parames) {

            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum error, String errormsg, String parames) {
                // Failure only shows a toast, so exchangeInfo keeps its earlier value, possibly
                // null, which makes the check methods return early.
                ToastUtil.showToast(R.string.net_error);
            }
        });
    }

    private void refreshExchangeView() {
        if (exchangeInfo != null) {
            // The pattern gives at least one integer digit and exactly two decimals, e.g. 12.5
            // becomes "12.50" and 0.5 becomes "0.50".
            DecimalFormat decimalFormat = new DecimalFormat("######0.00");
            tvAccountMoney.setText(context.getString(R.string.current_money, decimalFormat.format(exchangeInfo.getCurrentCoins())));
            //判断是哪一个选中
            if (payType.equals("Alipay")) {
                selectAlipayPay();
            } else if (payType.equals("Wechat")) {
                selectWechatPay();
            } else {
                selectCoinsPay();
            }

        }
    }

    /**
     * 金币兑换
     */
    private void checkCoinsExchange() {

        // The checks run in this order: info loaded, phone bound, enough coins, then confirm. No
        // payout account is checked for this type.
        if (exchangeInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(Setting.getUserInfo(context).mPhone)) {
            AppUtils.showDialogBindPhone(context, context.getString(R.string.bind_phone_tips));
            return;
        }

        //判断当前金币是否大于等于选择的金额
        if (exchangeInfo != null && exchangeInfo.getMagicCoinsPriceInfoList() != null && exchangeInfo.getMagicCoinsPriceInfoList().size() > selectedPriceIndex) {
            double currentCoins = exchangeInfo.getCurrentCoins();
            // getMoney returns a string that is parsed here. Example: with a balance of 8.0 and a
            // selected money of "10", the toast is shown and nothing is submitted.
            double exchangeCoins = Double.valueOf(exchangeInfo.getMagicCoinsPriceInfoList().get(selectedPriceIndex).getMoney());
            if (currentCoins < exchangeCoins) {
                ToastUtil.showToast(R.string.exchenge_tip2);
                return;
            }
        }

        // The same size guard repeats so the confirmation opens only when the index points into
        // the coins list.
        if (exchangeInfo.getMagicCoinsPriceInfoList() != null && exchangeInfo.getMagicCoinsPriceInfoList().size() > selectedPriceIndex) {
            confirmCoinsExchange(payType);
        }
    }

    /**
     * 支付宝兑换
     */
    private void checkAlipayExchange() {
        if (exchangeInfo == null) {
            return;
        }
        // A missing account is checked before the phone. The dialog's confirm opens the binding
        // window through the Launcher and closes this window.
        if (exchangeInfo != null && TextUtils.isEmpty(exchangeInfo.getAlipayAccount())) {
            new CommonDialog(context)
                    .setTitle(context.getString(R.string.Tips))
                    .setMessage(context.getString(R.string.exchange_unbind_dialog_tips))
                    .setIconId(R.drawable.icon_question)
                    .setPositiveButton(context.getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ((Launcher) context).openWindow(new BindAlipayWindow(context, ((Launcher) context).getWindowLp()), "MobileBindAlipay", context.getString(R.string.binding_Alipay), "");
                            Close();
                            return;
                        }

                    })
                    .setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                            return;
                        }
                    }).show();
            return;
        }
        //判断有没有绑定手机号
        if (TextUtils.isEmpty(Setting.getUserInfo(context).mPhone)) {
            AppUtils.showDialogBindPhone(context, context.getString(R.string.bind_phone_tips));
            return;
        }


        //判断当前金币是否大于等于选择的金额
        if (exchangeInfo != null && exchangeInfo.getPriceInfoList() != null && exchangeInfo.getPriceInfoList().size() > selectedPriceIndex) {
            double currentCoins = exchangeInfo.getCurrentCoins();
            double exchangeCoins = Double.valueOf(exchangeInfo.getPriceInfoList().get(selectedPriceIndex).getMoney());
            if (currentCoins < exchangeCoins) {
                ToastUtil.showToast(R.string.exchenge_tip2);
                return;
            }
        }

        if (exchangeInfo.getPriceInfoList() != null && exchangeInfo.getPriceInfoList().size() > selectedPriceIndex) {
            // The display name fills the confirmation message, and payType travels on as the code
            // that submitExchange sends.
            confirmExchange("支付宝", payType);
        }


    }

    /**
     * 微信兑换
     */
    private void checkWechatExchange() {
        if (exchangeInfo == null) {
            return;
        }
        // Unlike the "Alipay" path, a missing account here goes straight to binding without asking
        // first.
        if (exchangeInfo != null && TextUtils.isEmpty(exchangeInfo.getWeChatAccount())) {
            bindWechatAccount();
            return;
        }
        //判断有没有绑定手机号
        if (TextUtils.isEmpty(Setting.getUserInfo(context).mPhone)) {
            AppUtils.showDialogBindPhone(context, context.getString(R.string.bind_phone_tips));
            return;
        }

        //判断当前金币是否大于等于选择的金额
        if (exchangeInfo != null && exchangeInfo.getPriceInfoList() != null && exchangeInfo.getPriceInfoList().size() > selectedPriceIndex) {
            double currentCoins = exchangeInfo.getCurrentCoins();
            double exchangeCoins = Double.valueOf(exchangeInfo.getPriceInfoList().get(selectedPriceIndex).getMoney());
            if (currentCoins < exchangeCoins) {
                ToastUtil.showToast(R.string.exchenge_tip2);
                return;
            }
        }

        if (exchangeInfo.getPriceInfoList() != null && exchangeInfo.getPriceInfoList().size() > selectedPriceIndex) {
            confirmExchange("微信", payType);
        }

    }

    /**
     * 绑定微信账号
     */
    private void bindWechatAccount() {
        if (exchangeInfo == null) {
            return;
        }

        // TextUtils.isEmpty also treats null as empty, so every value handed to the helper is
        // non-null.
        String wechatAccount = !TextUtils.isEmpty(exchangeInfo.getWeChatAccount()) ? exchangeInfo.getWeChatAccount() : "";
        String wechatNickname = !TextUtils.isEmpty(exchangeInfo.getWechatNickName()) ? exchangeInfo.getWechatNickName() : "";
        String wechatHeadUrl = !TextUtils.isEmpty(exchangeInfo.getWeChatHeadUrl()) ? exchangeInfo.getWeChatHeadUrl() : "";
        String wechatName = !TextUtils.isEmpty(exchangeInfo.getWeChatName()) ? exchangeInfo.getWeChatName() : "";
        WechatBindHelper.startBindWechat(context, wechatAccount, wechatNickname, wechatHeadUrl, wechatName);
        // The window closes right after binding starts, so fresh account data appears only in a
        // newly built exchange window.
        Close();
    }

    private void confirmExchange(String payName, final String payCode) {
        // payName is formatted into the exchenge_tip3 resource text.
        String message = String.format(context.getString(R.string.exchenge_tip3), payName);
        new CommonDialog(context).setTitle(context.getString(R.string.Tips)).setMessage(message)
                .setPositiveButton(context.getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only the confirm button submits; cancel just lets the dialog close.
                        submitExchange(payCode);
                    }
                })
                .setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }

    /**
     * 确认兑换
     */
    private void confirmCoinsExchange(final String payCode) {
        // Coins confirmation uses a fixed inline message with no format arguments.
        String message = String.format("您确认要兑换魔币吗？");
        new CommonDialog(context).setTitle(context.getString(R.string.Tips)).setMessage(message)
                .setPositiveButton(context.getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        submitExchange(payCode);
                    }
                })
                .setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }

    /**
     * The selected index and list are read when this method runs, that is, when the user confirms,
     * not when the dialog opened.
     */
    private void submitExchange(final String payCode) {
        if (exchangeLoadingDialog == null) {
            exchangeLoadingDialog = new LoadingDialog();

        }
        // The loading indicator is shown before the request; onFinish dismisses it.
        exchangeLoadingDialog.showLoading(context, true);

        String username = Setting.getUserInfo(context).mUserName;
        String url;
        // The list is chosen by the payCode that was passed in. The fingerprint covers username,
        // money and code joined together, e.g. user "amy", money "10" and code "Wechat" give
        // "amy10Wechat".
        if (payCode.equals("Coins")) {
            //兑换魔币
            url = "https://www.apphost.example/api/makemoney/ExchangeNew.aspx?" + "UserName=" + username
                    + "&Coins=" + exchangeInfo.getMagicCoinsPriceInfoList().get(selectedPriceIndex).getMoney()
                    + "&PayCode=" + payCode
                    + "&FingerPrint=" + UserInfo.getFingerPrint(username + exchangeInfo.getMagicCoinsPriceInfoList().get(selectedPriceIndex).getMoney() + payCode);
        } else {
            //兑换现金
            url = "https://www.apphost.example/api/makemoney/ExchangeNew.aspx?" + "UserName=" + username
                    + "&Coins=" + exchangeInfo.getPriceInfoList().get(selectedPriceIndex).getMoney()
                    + "&PayCode=" + payCode
                    + "&FingerPrint=" + UserInfo.getFingerPrint(username + exchangeInfo.getPriceInfoList().get(selectedPriceIndex).getMoney() + payCode);
        }

        NetworkUtils.requestData(context, url, null, String.class, false, true, new NetworkUtils.RequestCallback<String>() {
            @Override
            public void onStart(String parames) {


            }

            @Override
            public void onFinish(String parames) {
                // Nulling the field makes the next submission create a fresh dialog.
                if (exchangeLoadingDialog != null) {
                    exchangeLoadingDialog.dismissLoading();
                    exchangeLoadingDialog = null;
                }
            }

            @Override
            public void onSuccess(String data, String parames) {//请求成功
                Common commonInfo = JsonUtil.fromJson(Common.class, data);
                // A success value of 1 triggers a reload for the new balance and a Launcher
                // user-status update. The result dialog is shown whatever the outcome.
                if (commonInfo.getSuccess() == 1) {
                    //重新请求金币信息
                    loadExchangeInfo();
                    if (Launcher.getInstance(context) != null) {
                        Launcher.getInstance(context).UpdateUserStatus();
                    }
                }
                //弹出提示框
                showExchangeResult(commonInfo, payCode);
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum error, String errormsg, String parames) {
                ToastUtil.showToast(R.string.net_error);
            }
        });
    }

    /**
     * The title depends on outcome and type: coins success uses an inline title, cash success uses
     * exchenge_tip1 and any failure uses IeConfirmDlg. The message always comes from the server.
     */
    private void showExchangeResult(final Common result, String payType) {
        CommonDialog cdlg = new CommonDialog(context);
        if (result.getSuccess() == 1) {
            //兑换申请成功
            if (payType.equals("Coins")) {
                cdlg.setTitle("兑换申请成功");
            } else {
                cdlg.setTitle(context.getString(R.string.exchenge_tip1));
            }
        } else {
            cdlg.setTitle(context.getString(R.string.IeConfirmDlg));
        }
        cdlg.setMessage(result.getMessage());
        cdlg.setPositiveButton(context.getString(R.string.Confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Confirm closes the window only after a success, so a failed exchange leaves it
                // open for another try.
                if (result.getSuccess() == 1) {
                    Close();
                }
            }
        });
        cdlg.setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        cdlg.show();
    }


    /**
     * Adds nothing beyond the base class release.
     */
    @Override
    public void onRelease() {

        super.onRelease();
    }

    @Override
    public void updateLayoutParams(AbsoluteLayout.LayoutParams params) {
        setLayoutParams(params);

        // The base window params are rebuilt from the new bounds, and contentView is placed at 0,0
        // with the same size so it fills the window.
        windowParams = Setting.CreateLayoutParams(params.x, params.y, params.width, params.height);

        contentView.setLayoutParams(Setting.CreateLayoutParams(0, 0, params.width, params.height));

    }


    /**
     * The chosen tab is disabled so it can't be clicked again, and the account row and divider are
     * hidden because this type has no payout account.
     */
    private void selectCoinsPay() {
        tvAlipay.setEnabled(true);
        tvWeichat.setEnabled(true);
        tvMagic.setEnabled(false);


        tvAlipay.setTextColor(getResources().getColor(R.color.color_1));
        tvWeichat.setTextColor(getResources().getColor(R.color.color_1));
        tvMagic.setTextColor(getResources().getColor(R.color.bind_select));
        rlPay.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        // payType is set before the list is swapped so that later grid clicks and the exchange
        // button read the new type.
        payType = "Coins";


        if (exchangeInfo != null) {

            if (exchangeInfo.getMagicCoinsPriceInfoList() != null && exchangeInfo.getMagicCoinsPriceInfoList().size() > 0) {
                // Resetting to 0 keeps the index inside the newly shown list, which may be shorter
                // than the last one.
                selectedPriceIndex = 0;
                exchangeAdapter.setData(exchangeInfo.getMagicCoinsPriceInfoList(), selectedPriceIndex);
                String price = exchangeInfo.getMagicCoinsPriceInfoList().get(selectedPriceIndex).getMoney();
                tvNeedMoney.setText(context.getString(R.string.allaccount_money, price));

            }

            String payDescription = exchangeInfo.getMagicCoinsExchangeTips();
            // The tips text is rendered as HTML markup.
            tvPayDescription.setText(Html.fromHtml(payDescription));

        }


    }

    private void selectAlipayPay() {
        tvAlipay.setEnabled(false);
        tvWeichat.setEnabled(true);
        tvMagic.setEnabled(true);

        tvAlipay.setTextColor(getResources().getColor(R.color.bind_select));
        tvWeichat.setTextColor(getResources().getColor(R.color.color_1));
        tvMagic.setTextColor(getResources().getColor(R.color.color_1));
        rlPay.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        payType = "Alipay";

        if (exchangeInfo != null) {

            // An empty account shows the grey icon and a placeholder; clicking the row then leads
            // to binding.
            if (TextUtils.isEmpty(exchangeInfo.getAlipayAccount())) {
                ivPay.setImageResource(R.drawable.alipay_grey);
                tvPayAccount.setText(context.getString(R.string.no_alipay_account));
            } else {
                ivPay.setImageResource(R.drawable.alipay_normal);
                tvPayAccount.setText(exchangeInfo.getAlipayAccount());
            }
            if (exchangeInfo.getPriceInfoList() != null && exchangeInfo.getPriceInfoList().size() > 0) {
                selectedPriceIndex = 0;
                exchangeAdapter.setData(exchangeInfo.getPriceInfoList(), selectedPriceIndex);
                String price = exchangeInfo.getPriceInfoList().get(selectedPriceIndex).getMoney();
                tvNeedMoney.setText(context.getString(R.string.allaccount_money, price));

            }

            String payDescription = exchangeInfo.getAlipayExchangeTips();
            tvPayDescription.setText(Html.fromHtml(payDescription));

        } else {
            ivPay.setImageResource(R.drawable.alipay_grey);
            tvPayAccount.setText(context.getString(R.string.no_alipay_account));
        }
    }

    private void selectWechatPay() {
        tvAlipay.setEnabled(true);
        tvWeichat.setEnabled(false);
        tvMagic.setEnabled(true);

        tvAlipay.setTextColor(getResources().getColor(R.color.color_1));
        tvWeichat.setTextColor(getResources().getColor(R.color.bind_select));
        tvMagic.setTextColor(getResources().getColor(R.color.color_1));
        rlPay.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        payType = "Wechat";


        if (exchangeInfo != null) {

            if (TextUtils.isEmpty(exchangeInfo.getWeChatAccount())) {
                ivPay.setImageResource(R.drawable.weichat_grey);
                tvPayAccount.setText(context.getString(R.string.no_weichat_account));
            } else {
                ivPay.setImageResource(R.drawable.weichat_normal);
                // The row shows the nickname, not the account, though emptiness is tested on the
                // account.
                tvPayAccount.setText(exchangeInfo.getWechatNickName());
            }
            if (exchangeInfo.getPriceInfoList() != null && exchangeInfo.getPriceInfoList().size() > 0) {
                selectedPriceIndex = 0;
                exchangeAdapter.setData(exchangeInfo.getPriceInfoList(), selectedPriceIndex);
                String price = exchangeInfo.getPriceInfoList().get(selectedPriceIndex).getMoney();
                tvNeedMoney.setText(context.getString(R.string.allaccount_money, price));

            }

            String payDescription = exchangeInfo.getWechatExchangeTips();
            tvPayDescription.setText(Html.fromHtml(payDescription));

        } else {
            ivPay.setImageResource(R.drawable.weichat_grey);
            tvPayAccount.setText(context.getString(R.string.no_weichat_account));
        }
    }

    /**
     * ButterKnife registers this handler for these five ids during bind in initView.
     */
    @OnClick({R.id.tv_alipay, R.id.tv_exchange, R.id.tv_weichat, R.id.tv_magic, R.id.rl_pay})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.tv_alipay:
                selectAlipayPay();
                break;
            case R.id.tv_weichat:
                selectWechatPay();
                break;
            case R.id.tv_magic:
                selectCoinsPay();
                break;
            case R.id.tv_exchange:
                // Any payType other than "Alipay" or "Wechat" falls through to the coins check.
                if (payType.equals("Alipay")) {
                    checkAlipayExchange();
                } else if (payType.equals("Wechat")) {
                    checkWechatExchange();
                } else {
                    checkCoinsExchange();
                }

                break;
            case R.id.rl_pay:
                // The binding window opens whether or not an account is already bound. For "Coins"
                // the row is hidden, so this branch does nothing.
                if (payType.equals("Alipay")) {
                    ((Launcher) context).openWindow(new BindAlipayWindow(context, ((Launcher) context).getWindowLp()), "MobileBindAlipay", context.getString(R.string.binding_Alipay), "");
                    Close();
                } else if (payType.equals("Wechat")) {
                    bindWechatAccount();
                }
                break;
            default:
                break;
        }
    }
}
