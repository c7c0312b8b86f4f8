/*
 * Plays a two-step icon animation as soon as it is constructed: the coin image is shown and
 * animated with R.anim.money, and when that ends the coin is hidden and the money box image runs
 * R.anim.money_box. Both views must already be attached and non-null when passed in, since setAnim
 * starts right away.
 */
package com.quarotec.app.helper;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.quarotec.app.R;

/**
 * Хелпер иконок.
 */
public class MoneyBoxHelper {

    Context context;
    ImageView moneyBox, money;

    /**
     * Константа
     * @param context   контекст
     */
    public MoneyBoxHelper(Context context, ImageView moneyBox, ImageView money) {
        this.context = context;
        this.moneyBox = moneyBox;
        this.money = money;
        setAnim();
    }

    /**
     * Анимация для мони бокса и монети
     */
    private void setAnim() {

        Animation moneyAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.money);
        moneyAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                money.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                money.setVisibility(View.GONE);
                // Loaded inside onAnimationEnd so the box animation starts only after the coin
                // animation has finished.
                Animation moneyBoxAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.money_box);
                moneyBox.startAnimation(moneyBoxAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        money.startAnimation(moneyAnimation);
    }

    /**
     * Returns the context given to the constructor; both animation resources are loaded through
     * it.
     */
    public Context getContext() {
        return context;
    }
}
