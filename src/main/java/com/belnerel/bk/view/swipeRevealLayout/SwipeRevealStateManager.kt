package com.belnerel.bk.view.swipeRevealLayout

/**
 * Keeps each list item's swipe state by its id, so a recycled SwipeRevealLayout shows the open or
 * closed and locked state of the item it is bound to now.
 */
class SwipeRevealStateManager {

    private val openIds = HashSet<String>()
    private val lockedIds = HashSet<String>()
    private val layouts = HashMap<String, SwipeRevealLayout>()

    fun bind(layout: SwipeRevealLayout, id: String) {
        // The view no longer shows the item it was bound to before.
        layouts.values.remove(layout)
        layouts[id] = layout
        layout.onStateChanged = { open -> if (open) openIds.add(id) else openIds.remove(id) }
        if (openIds.contains(id)) layout.open(false) else layout.close(false)
        layout.setLockDrag(lockedIds.contains(id))
    }

    fun closeLayout(id: String) {
        openIds.remove(id)
        layouts[id]?.close(true)
    }

    fun isOpened(id: String): Boolean = openIds.contains(id)

    fun lockSwipe(id: String) {
        lockedIds.add(id)
        layouts[id]?.setLockDrag(true)
    }

    fun unlockSwipe(id: String) {
        lockedIds.remove(id)
        layouts[id]?.setLockDrag(false)
    }
}
