package cielo.sdk.repository.remote.retrofit.entity

/**
 * The application the validated credentials belong to.
 */
data class ApplicationInfo(var clientId: String? = null)
