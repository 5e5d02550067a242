package com.mivotro.newton.moudles.start

import com.mivotro.newton.CommonHttpRequestCallback
import com.mivotro.newton.bean.ProjectDetail
import com.mivotro.newton.bean.ResponseEntity
import com.mivotro.newton.ui.pullable.PullType
import com.mivotro.newton.ui.pullable.PullableViewContainer

import io.reactivex.functions.Predicate

/**
 * Passes or drops each response by CommonHttpRequestCallback.filter, which receives
 * activity.stateView and a RefreshRetry wrapping this predicate with its paging fields.
 */
internal class RefreshPredicate(
        val activity: ProjectDetailActivity,
        val pullableViewContainer: PullableViewContainer<android.widget.ScrollView>,
        /**
         * 刷新类型
         */
        val pullType: PullType,
        /**
         * 当前页数
         */
        val pageNum: Int,
        val pageSize: Int) : Predicate<ResponseEntity<ProjectDetail>> {

    override fun test(response: ResponseEntity<ProjectDetail>): Boolean {
        return CommonHttpRequestCallback.filter(activity.stateView, RefreshRetry(this), response)
    }
}
