// Stand-in for the mobile-services SDK's com.huawei.hms.jos.games.GamePlayerStatistics: the average
// minutes of the ended sessions, the days since the last one began and the number begun. No
// payments are made through the stand-ins, so payment times and the purchase amount range are 0.
package com.huawei.hms.jos.games;

public class GamePlayerStatistics {
    private final double averageOnLineMinutes;
    private final int daysFromLastGame;
    private final int onlineTimes;

    GamePlayerStatistics(double averageOnLineMinutes, int daysFromLastGame, int onlineTimes) {
        this.averageOnLineMinutes = averageOnLineMinutes;
        this.daysFromLastGame = daysFromLastGame;
        this.onlineTimes = onlineTimes;
    }

    public double getAverageOnLineMinutes() {
        return averageOnLineMinutes;
    }

    public int getDaysFromLastGame() {
        return daysFromLastGame;
    }

    public int getPaymentTimes() {
        return 0;
    }

    public int getOnlineTimes() {
        return onlineTimes;
    }

    public int getTotalPurchasesAmountRange() {
        return 0;
    }
}
