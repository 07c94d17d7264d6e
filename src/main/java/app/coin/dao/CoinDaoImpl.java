/*
 * Stores and reads coin balances in a SQLite table named Coin, with one text column `type` and one
 * integer column `amount`, through Room. The constructor builds an insert-or-replace adapter and a
 * reusable UPDATE statement, both bound to the same database. Writes run inside transactions:
 * setCoinBalance runs as a suspending call through Room's coroutine support, while insertCoin and
 * getCoin run on the calling thread. getCoinLiveData runs the same lookup as getCoin, wrapped in
 * LiveData that re-queries whenever the Coin table changes.
 */
package app.coin.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.melvilix.textintamil.tamiltext.db.coin.Coin;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class CoinDaoImpl implements CoinDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Coin> __insertionAdapterOfCoin;

  private final SharedSQLiteStatement __updateAdapterOfCoin;

  public CoinDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCoin = new EntityInsertionAdapter<Coin>(__db) {
      @Override
      public String createQuery() {
        // On a constraint conflict the existing row is replaced instead of failing, so insertCoin
        // can also overwrite a stored coin.
        return "INSERT OR REPLACE INTO `Coin` (`type`,`amount`) VALUES (?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Coin entity) {
        // Placeholder 1 is type and placeholder 2 is amount, matching the column order in the
        // query; a null type is bound as SQL NULL.
        if (entity.getType() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getType());
        }
        statement.bindLong(2, entity.getAmount());
      }
    };
    this.__updateAdapterOfCoin = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Each call acquires this shared statement and releases it afterwards, so the compiled SQL
        // is reused across calls.
        return "UPDATE Coin SET amount = ? WHERE type = ?";
      }
    };
  }

  @Override
  public Object setCoinBalance(final String id, final long balance, final Continuation<? super Unit> $completion) {
    // Passing true makes Room run the callable as a transaction on its own executor, and the
    // suspended caller resumes once the update finishes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __updateAdapterOfCoin.acquire();
        // Balance fills the first placeholder (amount) and id the second (type); if no row has
        // that type, the update changes nothing and no row is created.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, balance);
        _argIndex = 2;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, id);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __updateAdapterOfCoin.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Coin getCoin(final String id) {
    final String _sql = "SELECT * FROM Coin WHERE type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // This read blocks the caller, and Room rejects it while a suspending transaction is open on
    // this thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final Coin _result;
      // Only the first matching row is used; with no match the result is null, so a lookup for a
      // type that was never inserted returns null.
      if (_cursor.moveToFirst()) {
        _result = new Coin();
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _result.setType(_tmpType);
        final long _tmpAmount;
        _tmpAmount = _cursor.getLong(_cursorIndexOfAmount);
        _result.setAmount(_tmpAmount);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertCoin(final Coin coin) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The insert is committed only if it returns without throwing, because only then is the
      // transaction marked successful.
      __insertionAdapterOfCoin.insert(coin);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<Coin> getCoinLiveData(final String id) {
    final String _sql = "SELECT * FROM Coin WHERE type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Any write to the Coin table reruns this callable while the LiveData is observed, emitting a
    // fresh Coin or null; false means the query does not run in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Coin"}, false, new Callable<Coin>() {
      @Override
      public Coin call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final Coin _result;
          if (_cursor.moveToFirst()) {
            _result = new Coin();
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            _result.setType(_tmpType);
            final long _tmpAmount;
            _tmpAmount = _cursor.getLong(_cursorIndexOfAmount);
            _result.setAmount(_tmpAmount);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query is reused by every rerun, so it is released only when the callable is
      // finalized, not after each query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Delegates to the interface's default implementation.
  @Override
  public Object addBalance(final long amount, final Continuation<? super Unit> $completion) {
    return CoinDao.DefaultImpls.addBalance(this, amount, $completion);
  }

  /**
   * Returns an empty list because this DAO needs no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
