package br.com.brirelor.tectoy.service;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The face recognition server: register a person's image, and find whose an image is.
 */
interface ReconhecimentoFacialApi {
    @POST("pessoas")
    Call<Map<String, Object>> cadastrar(@Body Map<String, String> pessoa);

    @POST("reconhecimentos")
    Call<Map<String, Object>> reconhecer(@Body Map<String, String> imagem);
}
