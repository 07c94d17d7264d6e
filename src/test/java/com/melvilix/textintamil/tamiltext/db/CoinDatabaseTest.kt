/*
 * Tests the coin balance and purchases in AppDatabase, with the singleton cleared so each test
 * starts on a new empty database.
 */
package com.melvilix.textintamil.tamiltext.db

import android.app.Application
import db.DbUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CoinDatabaseTest {
  private val app: Application = RuntimeEnvironment.getApplication()

  @Before
  fun freshDatabase() {
    // AppDatabase keeps one instance per process; each test starts from its own empty file.
    AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
  }

  @Test
  fun buyingAPhotoStoresThePurchaseAndSpendsCoins() = runBlocking(Dispatchers.IO) {
    DbUtil.updateCoinBalance(app, 10)
    // Buys backgrounds_2 for 4 coins. The negative amount is the spend, so 10 - 4 leaves 6.
    DbUtil.updatePurchaseItemAndCoinBalance(app, "backgrounds_2", -4)

    val db = AppDatabase.getDatabase(app)
    // The purchase runs in the background: wait until the balance has moved.
    var balance = 10L
    // Polls up to 100 times, 20 ms apart (about 2 seconds), and stops as soon as the balance
    // leaves 10.
    for (i in 1..100) { balance = db.coinDao().getCoin("coin")!!.amount; if (balance != 10L) break; Thread.sleep(20) }
    assertEquals(6L, balance)
    assertNotNull(db.purchaseDao().getPurchaseItem("backgrounds_2"))
    // Only the item that was bought is stored.
    assertNull(db.purchaseDao().getPurchaseItem("backgrounds_3"))
  }

  @Test
  fun balanceStartsAtThePositiveAmountAndIsFlooredAtZero() = runBlocking(Dispatchers.IO) {
    val dao = AppDatabase.getDatabase(app).coinDao()
    // From no coins, -3 floors at 0. Then +5 gives 5, and -8 would reach -3, so it floors at 0
    // again.
    dao.addBalance(-3)
    assertEquals(0L, dao.getCoin("coin")!!.amount)
    dao.addBalance(5)
    assertEquals(5L, dao.getCoin("coin")!!.amount)
    dao.addBalance(-8)
    assertEquals(0L, dao.getCoin("coin")!!.amount)
  }
}
