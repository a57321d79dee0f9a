/*
 * Hosts the community tab, with five list pages: four TravelNotesFragment variants and a route
 * list. Their titles are given in the same order. It opens on tab 2, sets up the header and adds a
 * floating publish button. The tab listener blocks tabs 3 and 4 for users who are not logged in by
 * snapping back to oldPosition, the last accepted tab, and showing the login dialog. Publishing is
 * login-gated the same way.
 */
package com.zenmetec.traveler.community.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.zenmetec.traveler.common.manager.DialogManager
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.community.R
import com.zenmetec.traveler.community.myenum.TravelNotesListEnum
import com.jalrivio.mvvmframex.base.customview.Header
import com.jalrivio.mvvmframex.base.view.BaseTabFragment
import com.tamsiree.rxui.view.tablayout.TGlideTabLayout
import com.tamsiree.rxui.view.tablayout.listener.OnTabSelectListener

import org.jetbrains.anko.startActivity

class TabCommunityFragment : BaseTabFragment() {
    /**
     * 上一个tab的位置
     */
    private var oldPosition = 2

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Index 2 is the NEARBY notes page, following the order in getFragments.
        view.findViewById<TGlideTabLayout>(R.id.tab_layout)
            .setCurrentTab(2)
        view.findViewById<Header>(R.id.header).visibility = View.VISIBLE
        view.findViewById<Header>(R.id.header).setTitle("社区")
        view.findViewById<Header>(R.id.header).setIvBackVisible(false)
        initFloat()

        view.findViewById<TGlideTabLayout>(R.id.tab_layout)
            .setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabReselect(position: Int) {
                }

                override fun onTabSelect(position: Int) {
                    // Indices 3 and 4 are the PLAN notes page and the route list, by getFragments
                    // order, so reordering pages means updating these numbers too.
                    if ((position == 3 || position == 4) && !InfoManager.isLogin()) {
                        //跳转到“计划”和“路线”列表并且未登录，显示登录框，取消选中
                        view.findViewById<TGlideTabLayout>(R.id.tab_layout)
                            .setCurrentTab(oldPosition)
                        DialogManager.getLoginDialog(mContext)
                            .show()
                    } else {
                        // Only accepted selections update oldPosition, so a blocked tab never
                        // becomes the fallback.
                        oldPosition = position
                    }
                }
            })
    }

    /**
     * The page order must match getTitles and the indices checked in the tab listener.
     */
    override fun getFragments(fragments: ArrayList<Fragment>): ArrayList<Fragment> {
        fragments.add(TravelNotesFragment.newInstance(TravelNotesListEnum.CONCERN))
        fragments.add(TravelNotesFragment.newInstance(TravelNotesListEnum.CITY))
        fragments.add(TravelNotesFragment.newInstance(TravelNotesListEnum.NEARBY))
        fragments.add(TravelNotesFragment.newInstance(TravelNotesListEnum.PLAN))
        fragments.add(RouteListFragment())
        return fragments
    }

    /**
     * The first four titles come from the enum values used for the pages, and the route title
     * comes from a string resource.
     */
    override fun getTitles(): Array<String> {
        return arrayOf(
            TravelNotesListEnum.CONCERN.text,
            TravelNotesListEnum.CITY.text,
            TravelNotesListEnum.NEARBY.text,
            TravelNotesListEnum.PLAN.text,
            mContext.getString(R.string.route)
        )
    }

    /**
     * 初始化浮动的日记按钮
     */
    private fun initFloat() {
        // Inflates the float layout into fl_float; this is skipped when the view or the container
        // is missing.
        view?.findViewById<FrameLayout>(R.id.fl_float)
            ?.addView(
                LayoutInflater.from(context)
                    .inflate(
                        R.layout.layout_pulish_travel_notes_float,
                        null
                    )
            )

        // iv_publish is expected to come from the float layout just added, and is found by
        // searching the whole fragment view.
        requireView().findViewById<ImageView>(R.id.iv_publish)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // A logged-in user goes to PublishTravelActivity; anyone else gets the login
                    // dialog.
                    if (InfoManager.isLogin()) {
                        context?.startActivity<PublishTravelActivity>()
                        return
                    } else {
                        DialogManager.getLoginDialog(mContext)
                            .show()
                    }
                }
            })
    }

}
