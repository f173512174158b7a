package com.briralia.handshop.mvp.contract;

/**
 * The staff management page: the staff ranking list with the staff and achievement totals.
 */
public interface EmployeeManagerContract {

    interface View<T> extends ListViewContract.View<T> {
        /** Number of staff and of pending invitations. */
        void getStatisticInfoSuc(long staffNum, long inviteNum);

        /** Achievement totals of the chosen period. */
        void getAchievementStatisticsSuc(long promoteNum, long orderNum, long visitNum, long saleAmount);
    }
}
