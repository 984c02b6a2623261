package cielo.sdk.repository.remote.retrofit

import cielo.sdk.repository.remote.retrofit.entity.ApplicationInfo
import io.reactivex.Observable
import retrofit2.http.GET

/**
 * The order service's credential check: the Access-Token header is validated and the
 * application's information comes back.
 */
interface AccessTokenManagementApi {
    @GET("access-token/validation")
    fun accessTokenValidation(): Observable<ApplicationInfo>
}
