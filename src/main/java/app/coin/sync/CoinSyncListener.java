package app.coin.sync;

public interface CoinSyncListener {

    void onFirebaseSnapshot(SyncResult result);

    void onDaoAvailable(com.google.firebase.database.a_2 databaseValue);
}
