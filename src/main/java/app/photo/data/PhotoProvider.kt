/*
 * Builds lists of photo items for one category: first the bundled ones counted by the category,
 * then pages read from Firestore sorted by their order field. Two pieces of state decide what each
 * getImages call fetches: a first-call flag and the last document read. So calls must come one
 * after another on the same instance. Each returned item costs 0 when the purchase DAO has a
 * record for its id.
 */
package app.photo.data

import app.photo.model.PhotoCategory
import app.photo.model.PhotoItem
import app.settings.RemoteConfig
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Query
import com.google.firebase.ktx.Firebase
import com.melvilix.textintamil.tamiltext.db.purchase.PurchaseItemDao
import java.io.File
import kotlinx.coroutines.tasks.await

// Provides the photo items of a category, first the bundled ones, then pages from Firestore
class PhotoProvider(private val photoCategory: PhotoCategory) {
    /**
     * Cursor for the next remote page. It stays null until a non-empty remote page arrives, and
     * while it is null, later calls return an empty list.
     */
    private var lastDocument: DocumentSnapshot? = null
    private var localMode = true


    suspend fun getImages(
        pageSize: Int,
        directory: String?,
        photoCategory: PhotoCategory,
        purchaseItemDao: PurchaseItemDao
    ): List<PhotoItem> {
        val list: MutableList<PhotoItem> = ArrayList<PhotoItem>()
        try {
            val ref: Query?
            if (localMode) {
                // On the first call, the bundled items lead the list and the remote query, if
                // enabled, starts at the top of the collection.
                list.addAll(getLocalImages(purchaseItemDao))
                ref = if (RemoteConfig.enableOnlineImages)
                    FirestoreProvider.get(Firebase)
                        .collection(photoCategory.path).orderBy("order", Query.Direction.ASCENDING)
                        .limit(pageSize.toLong()) else null
                localMode = false

            } else if (lastDocument != null && photoCategory.path.isNotEmpty()) {
                // Later calls resume after the last document read. With no cursor or an empty
                // path, the empty list returned below ends paging.
                ref =
                    FirestoreProvider.get(Firebase)
                        .collection(photoCategory.path).orderBy("order", Query.Direction.ASCENDING)
                        .startAfter(lastDocument!!).limit(pageSize.toLong())
            } else return list
            // With online images off, the first call returns only the bundled items.
            if (ref == null) return list
            val snapshot = ref.get().await()
            // This index throws on an empty snapshot. The catch then returns what was collected,
            // which on the first call still holds the bundled items. Any other failure with nothing
            // collected (a remote page that could not be fetched) reaches the paging source as an
            // error.
            lastDocument = snapshot.documents[snapshot.size() - 1]
            snapshot.documents.forEach { documentSnapshot ->
                val item =
                    documentSnapshot.toObject(PhotoItem::class.java) ?: return@forEach
                if (item.uri.isNullOrEmpty()) return@forEach
                // Remote ids take the category id prefix, as bundled ones do, but end in the
                // document id rather than a position.
                item.id = photoCategory.id + "_" + documentSnapshot.id
                if (directory != null) {
                    // A file in the directory named after the item id marks it as already stored
                    // on the device.
                    val file = File(directory, item.id!!)
                    if (file.exists()) item.local = file.path
                }
                val purchaseItem = purchaseItemDao.getPurchaseItem(item.id!!)
                if (purchaseItem != null) item.cost = 0
                list.add(item)
            }

        } catch (e: Exception) {
            if (list.isEmpty() && e !is IndexOutOfBoundsException) throw e
        }
        return list
    }

    private suspend fun getLocalImages(purchaseItemDao: PurchaseItemDao): List<PhotoItem> {
        val list : MutableList<PhotoItem> = emptyList<PhotoItem>().toMutableList()
        // From item 2 on, the counter makes a cycle of four. It steps 2→1 (priced), 1→0 (priced),
        // 0→-1, then -1→-2 and resets to 2. So items 2, 3, 6, 7 and so on get the purchase cost,
        // while item 1 and items 4, 5, 8, 9 keep the default.
        var counter = 2
        // A count of zero or less gives an empty range and so an empty list.
        for (i in 1..photoCategory.count) {
            val item = PhotoItem().apply {
                id = "${photoCategory.id}_$i"
                order = i
                uri = "${photoCategory.id}_$i"
            }
            if (i > 1) {
                if (counter-- > 0) {
                    item.cost = RemoteConfig.purchaseCost
                } else if (counter == -2) {
                    counter = 2
                }
            }
            val existing = purchaseItemDao.getPurchaseItem(item.id!!)
            if (existing != null) item.cost = 0
            list.add(item)
        }
        return list
    }
}
