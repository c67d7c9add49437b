/*
 * Builds a bottom navigation bar from the show database and a Theme. buildBottomNavigationItems
 * reads menu rows through a raw query, keeps up to five, makes sure a Home entry exists, and pads
 * a bar that would hold only Home with My Planner and Events. It then adds one menu item per
 * entry, fetching remote icons with Glide where no local drawable is set. The helper methods
 * supply the fallback icon and the theme's checked and unchecked colors. The returned map holds
 * one empty fragment stack per item, keyed by its 1-based menu position.
 */
package com.jalralor.showcase.utils

import android.content.Context
import android.content.res.ColorStateList
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.jalralor.showcase.R
import com.jalralor.showcase.constant.NetCodeCollection
import com.jalralor.showcase.db.DatabaseHelper
import com.jalralor.showcase.obj.HomeItem
import com.jalralor.showcase.persistent.Folder
import com.jalralor.showcase.persistent.Theme
import com.jalralor.showcase.querylibrary.QueryLibrary
import com.jalralor.showcase.webservices.type.ImageWebservices
import com.google.android.material.bottomnavigation.BottomNavigationView

import java.util.Stack
import java.util.UUID

class BottomNavIconUtils {

    companion object {

        /**
         * Marker for "no local icon resource"; getDrawable maps it to the default menu icon.
         */
        private const val DRAWABLE_NOT_EXIST = -1
        /**
         * The bar holds this plus one: the row check uses <= on a counter from 0, and the Home
         * check compares against this + 1.
         */
        private const val BOTTOM_MAX_LIMITED_OF_ITEMS = 4

        @JvmStatic
        fun getDrawable(context: Context?, drawableID: Int): Drawable? {
            // A null context throws through !!; any ID other than the marker is passed straight to
            // ContextCompat.
            return if (drawableID == DRAWABLE_NOT_EXIST) {
                ContextCompat.getDrawable(context!!, R.drawable.default_menu_icon)
            } else {
                ContextCompat.getDrawable(context!!, drawableID)
            }
        }

        @JvmStatic
        fun getIconsColorStatesFrom(theme: Theme): ColorStateList {
            // The minus sign makes the first spec match when state_checked is absent;
            // ColorStateList uses the first spec that matches, so unchecked items get the first
            // color and checked items the second.
            val states = arrayOf(
                intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))
            val colors = intArrayOf(theme.navDrawerButtonUnSelectColor, theme.navDrawerButtonSelectColor)
            return ColorStateList(states, colors)
        }

        @JvmStatic
        fun getTextColorStatesFrom(theme: Theme): ColorStateList {
            val states = arrayOf(
                intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))
            // Same colors as the icons, so an item's label and icon change color together.
            val colors = intArrayOf(theme.navDrawerButtonUnSelectColor, theme.navDrawerButtonSelectColor)
            return ColorStateList(states, colors)
        }

        @JvmStatic
        fun getBottomBarColorFrom(theme: Theme): Int {
            return theme.themeColorBottom
        }

        /**
         * Clears the existing menu first, so calling it again rebuilds the bar from scratch,
         * replaces the listener and returns a new set of stacks.
         */
        @JvmStatic
        fun BottomNavigationView.buildBottomNavigationItems(context: Context,
                                                            theme: Theme,
                                                            navigationItemSelectedListener:
                                                            BottomNavigationView.OnNavigationItemSelectedListener): HashMap<String, Stack<Fragment>> {
            var bottomItems: ArrayList<HomeItem> = ArrayList()
            var cursor: Cursor? = null
            var numberOfItems = 0
            var hasHome = false
            try {
                // Any exception while querying or reading rows is printed and swallowed. Rows read
                // before it stay in bottomItems and the bar is still built, and the finally block
                // closes the cursor either way.
                cursor = DatabaseHelper.getInstance(context).db.rawQuery(QueryLibrary.ShowDb.with(context).findBottomMenu(), null)
                if (cursor!!.count != 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            val title = cursor.getString(cursor.getColumnIndex("title"))
                            val keyId = cursor.getString(cursor.getColumnIndex("key_id"))
                            val netCode = cursor.getInt(cursor.getColumnIndex("net_code"))
                            val updated = cursor.getString(cursor.getColumnIndexOrThrow("updated"))
                            val order = cursor.getString(cursor.getColumnIndex("display_order"))
                            Log.d("S", order + "")

                            val date = Formatter.formatDateTime(updated, 12)

                            // Expected local icon path built from the current show folder, the
                            // row's net code and its formatted update time; the menu below fetches
                            // icons by keyId rather than by this path.
                            val iconLocation =
                                Folder.getInstance(context).currentShowFolder + "/m_icon" + netCode + "-" + date + "@2x.png"
                            val homeItem = HomeItem()
                            homeItem.keyId = keyId
                            homeItem.netCode = netCode
                            homeItem.iconLocation = iconLocation
                            homeItem.title = title
                            // The counter starts at 0, so up to five database rows are kept (four
                            // when Home is added below); later rows are not shown.
                            if (numberOfItems <= BOTTOM_MAX_LIMITED_OF_ITEMS) {
                                bottomItems.add(homeItem)
                                numberOfItems++
                            }

                            // A Home row that isn't kept doesn't count, so the fallback Home is added
                            if (netCode == NetCodeCollection.HOME && bottomItems.contains(homeItem)) {
                                hasHome = true
                            }
                        } while (cursor.moveToNext())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cursor?.close()
            }
            menu.clear()
            val mStacks = HashMap<String, Stack<Fragment>>()
            // Example: six rows with no Home keep five items; Home goes in at index 0, the counter
            // becomes 6 and index 5 is removed, leaving Home plus the first four rows.
            if (!hasHome) {
                val homeItem = HomeItem()
                homeItem.keyId = UUID.randomUUID().toString()
                homeItem.netCode = NetCodeCollection.HOME
                homeItem.title = "Home"
                bottomItems.add(0, homeItem)
                numberOfItems++
                // The bar holds five items at most, so Home takes the fifth row's place.
                if (numberOfItems > BOTTOM_MAX_LIMITED_OF_ITEMS + 1) bottomItems.removeAt(--numberOfItems)
            }

            // Reached when no rows were kept (Home was added, counter 1) or only a Home row was
            // kept; the two extra entries don't raise the counter, and the bar ends with three
            // items.
            if (numberOfItems == 1) {
                val planner = HomeItem()
                planner.keyId = UUID.randomUUID().toString()
                planner.netCode = NetCodeCollection.MY_PLANNER
                planner.title = "My Planner"
                bottomItems.add(planner)

                val events = HomeItem()
                events.keyId = UUID.randomUUID().toString()
                events.netCode = NetCodeCollection.EVENTS
                events.title = "Events"
                bottomItems.add(events)
            }

            itemIconTintList = getIconsColorStatesFrom(theme)
            var order = 0
            // Items are added in list order with 1-based order values, and each menu item's ID is
            // its net code, which the Glide callback uses to find the item again.
            for (item in bottomItems) {

                order++
                if (item.drawable != DRAWABLE_NOT_EXIST) {
                    menu.add(0, item.netCode, order, item.title).icon =
                        getDrawable(context, item.drawable)
                } else {
                    // The default icon shows at once; when Glide delivers the downloaded bitmap it
                    // replaces the icon of the item found by net code.
                    menu.add(0, item.netCode, order, item.title).icon =
                        getDrawable(context, DRAWABLE_NOT_EXIST)
                    val url = ImageWebservices.getInstance(context)
                        .getHomeMenuIconImageUrl(item.keyId)
                    Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .placeholder(
                            getDrawable(
                                context,
                                DRAWABLE_NOT_EXIST
                            )
                        )
                        .into(object : CustomTarget<Bitmap?>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap?>?
                            ) {
                                // Wrapping with the view's resources gives the bitmap the
                                // display's density.
                                val icon: Drawable = BitmapDrawable(resources, resource)
                                menu.findItem(item.netCode).icon = icon
                            }

                            // Nothing is held here to release; the menu keeps whatever icon it
                            // last had.
                            override fun onLoadCleared(placeholder: Drawable?) {}
                        })
                }
                // Keys are the order values as strings, "1" upward, matching each item's menu
                // position.
                mStacks[order.toString()] = Stack()
            }

            val stateList = getTextColorStatesFrom(theme)
            itemTextColor = stateList
            setBackgroundColor(getBottomBarColorFrom(theme))
            setOnNavigationItemSelectedListener(navigationItemSelectedListener)
            return mStacks
        }
    }
}
