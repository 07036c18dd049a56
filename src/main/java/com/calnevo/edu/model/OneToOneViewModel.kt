/*
 * Holds a LiveData of DyZlb that getDyZlb_2 fills from the server. A non-null success is posted, a
 * null success leaves the value unchanged, and a failure posts null, so observers must handle
 * null. postValue allows the callbacks to run off the main thread. The API client is created on
 * first use.
 */
package com.calnevo.edu.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.DyZlb
import com.calnevo.edu.application.Application
import com.calnevo.edu.base.BaseResp

class OneToOneViewModel : ViewModel() {

    val dyZlb: MutableLiveData<DyZlb> = MutableLiveData()
    private val api : ApiService<BaseResp> by lazy { ApiService.apiService(Application.getIntance()) }

    fun getDyZlb_2() {
        api.getDyZlb(object : ApiListener<DyZlb> {
            override fun onSuccess(resp: DyZlb?) {
                resp?.let {
                    dyZlb.postValue(it)
                }

            }

            override fun onFailure(resp: DyZlb?, errMsg: String?) {
                dyZlb.postValue(null)
            }
        
        })

    }
}
