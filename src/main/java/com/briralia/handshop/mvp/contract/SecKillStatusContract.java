package com.briralia.handshop.mvp.contract;

/**
 * The seckill activities of one status: the list, closing an activity and showing or hiding its
 * price; the view updates the row last acted on.
 */
public interface SecKillStatusContract {

    interface View<T> extends ListViewContract.View<T> {
        /** The activity acted on is closed. */
        void closeActivitySuc();

        /** The activity acted on now shows its price ({@code enablePrice} 1) or hides it (0). */
        void togglePriceSuc(int enablePrice);
    }
}
