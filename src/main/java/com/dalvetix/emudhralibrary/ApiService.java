/*
 * Declares the two POST endpoints, relative to the base URL chosen in ApiClient: one starts a
 * signing transaction and the other submits the signed response, with bodies and replies converted
 * to and from JSON by the client's Gson converter.
 */
package com.dalvetix.emudhralibrary;

import com.dalvetix.emudhralibrary.models.request.firstapirequest.EsignFirstRequest;
import com.dalvetix.emudhralibrary.models.request.secondapirequest.SecondAPIRequest;
import com.dalvetix.emudhralibrary.models.response.firstapiresponse.EsignFirstResponse;
import com.dalvetix.emudhralibrary.models.response.secondapiresponse.SecondAPIResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {

    @POST("eSignApiRequest")
    Call<EsignFirstResponse> getFirstApi(@Body EsignFirstRequest esignFirstRequest);

    @POST("eSignApiResponse")
    Call<SecondAPIResponse> getSecondApi(@Body SecondAPIRequest secondAPIRequest);
}
