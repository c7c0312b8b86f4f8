/*
 * Shows the user's point balance and lets them earn points either by tapping a button that sits on
 * a cooldown or by watching a rewarded video, then trade the balance for a code fetched from a
 * remote server. Balances and codes are read and written through FirebaseController, which answers
 * through onStat and onCodeCount. Each write clears addComplete until addListener fires, and the
 * click cooldown keeps re-arming while a write is pending. A second Countdown periodically opens
 * an arithmetic question dialog and is re-armed only once the right answer is typed. onConfig
 * touches the bound views, so it only works after onCreateView has found them.
 */
package com.quarotec.app.fragments;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.quarotec.app.ManraFragment;
import com.quarotec.app.R;
import com.quarotec.app.classes.Code;
import com.quarotec.app.classes.ServerCode;
import com.quarotec.app.classes.Stat;
import com.quarotec.app.helper.AppConfig;
import com.quarotec.app.helper.AppHelper;
import com.quarotec.app.helper.Countdown;
import com.quarotec.app.helper.FirebaseController;
import com.quarotec.app.helper.GsonRequest;
import com.quarotec.app.helper.Session;
import com.quarotec.app.interfaces.CodeListener;
import com.quarotec.app.interfaces.CoutdownListener;
import com.quarotec.app.interfaces.StatListener;

import java.util.List;
import java.util.Random;

public class StatFragment extends ManraFragment implements CodeListener, StatListener, CoutdownListener, RewardedVideoAdListener {
    public static final String TAG = "StatFragment";

    Button watch, click, get_code, show_codes;
    LinearLayout buttons;
    TextView stat_amount, stat_amount_info, buy_amount;
    ImageView money,moneyBox;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * True while no Firebase write is pending; addStatCount and setCode clear it, addListener sets
     * it again, and onFinishRemainingTime reads it to decide whether the click button may come
     * back.
     */
    private boolean addComplete = true;
    private DatabaseReference.CompletionListener addListener = new DatabaseReference.CompletionListener() {
        @Override
        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
            addComplete = true;
            // mRewardedVideoAd stays null until adInit runs, so the watch button is touched only
            // after that, and enabled only when an ad is ready.
            if (adInit) watch.setEnabled(mRewardedVideoAd.isLoaded());

        }
    };

    private boolean adInit = false;
    /**
     * countdown drives the click cooldown; isThere drives the periodic human-check dialog.
     */
    Countdown countdown = null;
    Countdown isThere = null;
    private Stat lastStat = null;

    /**
     * Set by a tap or a reward so the next moneyAnim call plays the coin animation once; moneyAnim
     * and moneyBoxAnim reset it.
     */
    boolean anim = false;

    /**
     * Counts rewarded-ad load failures over the fragment's life; nothing here resets it.
     */
    private int adError = 0;

    public static StatFragment newInstance() {
        Bundle args = new Bundle();
        StatFragment fragment = new StatFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_stat, container, false);
        stat_amount_info = view.findViewById(R.id.stat_amount_info);
        buy_amount = view.findViewById(R.id.buy_amount);
        stat_amount = view.findViewById(R.id.stat_amount);
        watch = view.findViewById(R.id.watch);
        click = view.findViewById(R.id.click);
        get_code = view.findViewById(R.id.get_code);
        show_codes = view.findViewById(R.id.show_codes);
        money = view.findViewById(R.id.money);
        moneyBox = view.findViewById(R.id.moneybox);
        buttons = view.findViewById(R.id.buttons);


        watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no ad ready, a tap only requests another load, and the user must tap again
                // once it arrives.
                if (mRewardedVideoAd.isLoaded()) mRewardedVideoAd.show();
                else loadRewardedVideoAd();
            }
        });
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // anim must be set before click(), because moneyAnim inside it plays only when the
                // flag is true; the points are then added through Firebase.
                anim = true;
                click();
                addStatCount(AppConfig.getClickAmount());
            }
        });
        get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });

        // onConfig builds the cooldown and labels from AppConfig, then sync asks Firebase for the
        // balance and code count, whose answers arrive later in onStat and onCodeCount.
        onConfig();
        sync();

        // anim is false here, so this only disables the click button and starts the cooldown; the
        // first tap becomes possible after AppConfig.getClickTime elapses.
        click();
        setIsThere();
        return view;
    }

    // Asks the user a check question every five minutes
    public void setIsThere() {
        // The null check keeps a single timer alive; isThere() cancels and nulls it before calling
        // this again to re-arm it.
        if (isThere == null) {
            isThere = new Countdown(new CoutdownListener() {
                @Override
                public void onFinishRemainingTime() {
                    isThere();
                }
            }, 300000);
            isThere.start();
        }
    }



    @Override
    public void onCodeCount(long count) {
        Log.d(TAG, "onCodeCount: "+count);
        // INVISIBLE rather than GONE keeps the button's space in the layout when there are no
        // codes.
        if (count > 0) {
            show_codes.setVisibility(View.VISIBLE);
            show_codes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppHelper.showInterstitial();
                    setFragment(CodesFragment.newInstance());
                }
            });
        } else show_codes.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCodes(List<Code> datas) {

    }



    private void getCode() {

        // All three buttons are disabled for the request. get_code returns through onStat after a
        // sync only if the balance still reaches the buy amount, and watch returns through
        // addListener or a newly loaded ad.
        get_code.setEnabled(false);
        watch.setEnabled(false);
        click.setEnabled(false);

        String url =  "https://www.codeshop.example/bonus.php?watson=SIFRE-BURAYA";

        url += "&user_id=" + Session.getUser().getUid();
        url += "&user_name="+ Uri.encode(AppHelper.getUser().getUserName());
        url += "&amount="+AppConfig.getBuyAmount(false);
        // If reading the session email throws, the email parameter is left out and the request
        // still goes ahead.
        try {
            url += "&email="+ Uri.encode(Session.getUser().getEmail());
        }catch (Exception e){
            e.printStackTrace();
        }

        Log.d(TAG, "getCode: ");
        new GsonRequest<ServerCode>(Request.Method.GET, url, ServerCode.class, new Response.Listener<ServerCode>() {
            @Override
            public void onResponse(ServerCode response) {
                Log.d(TAG, "onResponse: ");
                // A null response or a null bonuskod is treated like the server's "error" reply.
                // "limit" is a separate refusal, and any other string is taken as the code itself.
                String code = "error";
                if(response!=null&&response.getBonuskod()!=null)code = response.getBonuskod();
                if (code.equals("error")) {
                    Toast.makeText(getContext(), getString(R.string.error_buy_code), Toast.LENGTH_SHORT).show();
                    sync();
                } else if (code.equals("limit")) {
                    Toast.makeText(getContext(), getString(R.string.limit_buy_code), Toast.LENGTH_SHORT).show();
                    sync();
                } else {
                    setCode(response.getBonuskod());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only resyncs, so the screen shows the balance that is actually
                // stored.
                sync();
            }
        }).init();
    }

    private void setCode(String code) {
        moneyBoxAnim();
        // Marks a write as pending before the code is stored, so the click cooldown keeps
        // re-arming until addListener confirms the write.
        addComplete = false;
        AppHelper.getMainActivity().successBuy();
        new FirebaseController().addCode(code, this, addListener);
    }


    private void moneyAnim() {
        Log.d(TAG, "moneyAnim: "+anim);
        // Any running animation is stopped first. With anim false nothing new starts, so a call
        // from onResume without a pending tap just resets both views.
        money.clearAnimation();
        moneyBox.clearAnimation();
        if(anim) {
            anim = false;
            Animation moneyAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.money);

            moneyAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    money.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    money.setVisibility(View.GONE);
                    // The end of the coin animation chains into the box animation.
                    moneyBoxAnim();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            money.startAnimation(moneyAnimation);


        }
    }

        private void moneyBoxAnim(){
        // Clearing anim here also covers calls from setCode, which play the box animation without
        // the coin one.
        anim = false;
            money.setVisibility(View.GONE);
            Animation moneyBoxAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.money_box);
            moneyBox.startAnimation(moneyBoxAnimation);
    }


    private void adInit() {
        // onStat calls this on every update, so the flag limits MobileAds setup and listener
        // registration to once per fragment instance.
        if (!adInit) {
            adInit = true;
            MobileAds.initialize(getContext(), getString(R.string.admob_app_id));

            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getContext());
            mRewardedVideoAd.setRewardedVideoAdListener(this);
            loadRewardedVideoAd();
        }
    }

    private void loadRewardedVideoAd() {

        // Any exception from loadAd is logged and swallowed, leaving the watch button as it was.
        try {
            mRewardedVideoAd.loadAd(getString(R.string.reward_ad),
                    new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void click() {
        moneyAnim();
            click.setEnabled(false);
            if (countdown == null) countdown = new Countdown(this, AppConfig.getClickTime());
            countdown.start();

    }

    private void sync() {

        new FirebaseController().getStat(this);
        new FirebaseController().codeListener(this);
    }

    private void addStatCount(int amount) {
        // addListener sets the flag back once Firebase finishes the increment.
        addComplete = false;

        new FirebaseController().addStatCount(this, amount, addListener);

    }

    @Override
    public void onFinishRemainingTime() {
        Log.d(TAG, "onFinishRemainingTime: ");
        // Example: with a 5 s click time and a write that takes 7 s, the first check finds the
        // write pending and starts a fresh 5 s cooldown, so the button comes back at about 10 s.
        if (addComplete) {
            click.setEnabled(true);

        } else {
            if (countdown != null) {
                countdown.cancel();
                countdown = null;
            }
            countdown = new Countdown(this, AppConfig.getClickTime());
            countdown.start();

        }
    }

    @Override
    public void onSuccess(boolean success) {
        Log.d(TAG, "onSuccess: " + success);
    }

    @Override
    public void onStat(Stat data) {
        lastStat = data;
        stat_amount.setText(getString(R.string.stat_amount, String.valueOf(data.getAmount())));

        // Example: buy amount 1000 and balance 750 gives 250 shown as still needed, with get_code
        // disabled; a balance of 1000 gives 0 and enables it.
        if (((AppConfig.getBuyAmount(false)) - data.getAmount()) <= 0) {
            get_code.setEnabled(true);
            stat_amount_info.setText(getString(R.string.amount_info_2));
        } else {
            get_code.setEnabled(false);
            stat_amount_info.setText(getString(R.string.amount_info_1, String.valueOf((AppConfig.getBuyAmount(false)) - data.getAmount())));
        }
        // The watch button appears only when ads are switched on in the config and the balance has
        // reached the ad threshold; the first such update initializes the ads.
        if (AppConfig.isAdShow() && data.getAmount() >= AppConfig.getAdShowAmount()) {
            watch.setVisibility(View.VISIBLE);
            adInit();
        } else watch.setVisibility(View.GONE);


    }

    @Override
    public void refreshStat() {
        sync();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stopping the human-check timer keeps isThere() from running after the fragment has left
        // its activity.
        if(isThere!=null){
            isThere.cancel();
            isThere = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        moneyAnim();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Only a positive reward credits points, and the credit is AppConfig.getAdAmount rather
        // than the ad's own amount. anim is set so the next moneyAnim call, such as from onResume,
        // plays the coin.
        if (rewardItem != null && rewardItem.getAmount() > 0) {
            addStatCount(AppConfig.getAdAmount());
            anim = true;

        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        // Preloads the next ad so the watch button can be enabled again.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        adError++;
        // Failures one to five each trigger a retry; from the sixth failure on, loading stops.
        if (adError <= 5) loadRewardedVideoAd();

    }

    @Override
    public void onRewardedVideoAdLoaded() {
        watch.setEnabled(true);
    }

    @Override
    public void onRewardedVideoAdOpened() {
        watch.setEnabled(false);
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    public void setConfig() {

        // The button labels show the configured amounts earned per tap and per video.
        click.setText(getString(R.string.click, String.valueOf(AppConfig.getClickAmount())));
        watch.setText(getString(R.string.watch, String.valueOf(AppConfig.getAdAmount())));


    }

    public void onConfig() {
        // Told by MainActivity also while not shown; onCreateView takes the config up then.
        if (!isAdded()) return;
        // Replays the last balance so the buttons and texts follow the new thresholds without
        // waiting for Firebase.
        if (lastStat != null) onStat(lastStat);
        countdown = new Countdown(this, AppConfig.getClickTime());
        buy_amount.setText(getString(R.string.buy_amount, String.valueOf(AppConfig.getBuyAmount(false))));


        // Without a config the buttons stay hidden and MainActivity is asked to sync; a later
        // onConfig call that finds a config shows them.
        if (AppHelper.getConfig() != null) {
            buttons.setVisibility(View.VISIBLE);
            setConfig();
        } else {
            AppHelper.getMainActivity().sync();
            buttons.setVisibility(View.GONE);
        }
    }


    public void isThere(){
        Log.d(TAG, "isThere: ");
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.are_you_human));
        // sayi1 falls in 15..44 and sayi2 in 5..19, so toplam is 20..63; for example 30 + 12
        // expects 42.
        int sayi1 =  new Random().nextInt( 30) + 15;
        int sayi2 =  new Random().nextInt( 15) + 5 ;
        final int toplam = sayi1+sayi2;
        builder.setMessage(getString(R.string.question,sayi1+"+"+sayi2+" = ?\n"));
        builder.setMessage(sayi1+"+"+sayi2+" = ?\n"+ "i\u015flemi cevaplamal\u0131s\u0131n.");

        // The dialog can't be dismissed by back or an outside touch; only the right answer closes
        // it.
        builder.setCancelable(false);


        final EditText editText = new EditText(getContext());

        builder.setView(editText);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setHint(getString(R.string.answer));

        final AlertDialog dialog = builder.create();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole text is compared after every change, so "42" matches once both digits
                // are typed, while "042" never matches.
                if (editText.getText().toString().equals(String.valueOf(toplam))) {

                    // Re-arms a fresh five-minute timer before the dialog closes.
                    if (isThere != null) {
                        isThere.cancel();
                        isThere = null;
                    }
                    setIsThere();
                    dialog.cancel();

                }
            }
        });


        dialog.show();

    }


}
