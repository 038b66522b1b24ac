/*
 * Wraps one shared Ktor client around the study-timer REST server, with one suspend function per
 * endpoint. Each function builds a single request against baseUrl and, where the endpoint needs a
 * login, adds the caller's token through authorized. It then decodes the JSON reply with the
 * shared json settings. The object keeps no session: callers get a token from login and pass it to
 * every later call. Failures surface as exceptions rather than return values: 4xx replies become
 * StudyTimerApiException, while 5xx and network errors propagate as Ktor's own exceptions.
 */
package com.example.todoapp

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json

object StudyTimerApi {
    /**
     * Trimming a trailing slash lets every path below start with "/" without producing "//" in the
     * URL. The system property "todoapp.api.baseUrl" points the app at another server.
     */
    private val baseUrl: String
        get() = System.getProperty("todoapp.api.baseUrl", "https://api.example").trimEnd('/')

    /**
     * Public so other code can decode or encode with exactly the settings the client uses for
     * every request and reply.
     */
    @OptIn(ExperimentalSerializationApi::class)
    val json = Json {
        // Reply fields that the data classes do not declare are skipped instead of failing the
        // decode.
        ignoreUnknownKeys = true
        // A null or unknown enum value sent for a non-nullable property with a default falls back
        // to that default.
        coerceInputValues = true
        isLenient = true
        // Null properties are left out when encoding, so saveReview with energyLevel = null sends
        // a body without energyLevel at all.
        explicitNulls = false
    }

    /**
     * Built once and reused by every call, so its connection pool and plugins are shared.
     */
    private val client = HttpClient(OkHttp) {
        // Without it Ktor 2 hands a 4xx body to the caller as if it were a success.
        expectSuccess = true
        install(ContentNegotiation) {
            json(json)
        }
        // A 5xx becomes a ServerResponseException, not a ClientRequestException, so the cast below
        // yields null and that exception propagates unchanged.
        HttpResponseValidator {
            // Client errors become StudyTimerApiException, preferring the server's message
            handleResponseExceptionWithRequest { exception, _ ->
                val response = (exception as? ClientRequestException)?.response ?: return@handleResponseExceptionWithRequest
                // runCatching covers error bodies that are not ApiMessageResponse JSON, such as an
                // HTML page; those fall back to Ktor's own message.
                val body = runCatching { response.body<ApiMessageResponse>() }.getOrNull()
                // For example, a 401 whose body carries the message "bad password" throws
                // StudyTimerApiException("bad password", 401).
                throw StudyTimerApiException(body?.message ?: exception.message, response.status.value)
            }
        }
    }

    /**
     * Signup and login send no token, since they run before one exists.
     */
    suspend fun signup(username: String, password: String): ApiMessageResponse {
        return client.post("$baseUrl/api/auth/signup") {
            contentType(ContentType.Application.Json)
            setBody(AuthRequest(username = username, password = password))
        }.body()
    }

    /**
     * The returned AuthResponse is where callers get the token that every authorized call below
     * needs.
     */
    suspend fun login(username: String, password: String): AuthResponse {
        return client.post("$baseUrl/api/auth/login") {
            contentType(ContentType.Application.Json)
            setBody(AuthRequest(username = username, password = password))
        }.body()
    }

    /**
     * The reply body is ignored; returning normally means the server answered 2xx.
     */
    suspend fun logout(token: String) {
        client.post("$baseUrl/api/auth/logout") {
            authorized(token)
        }
    }

    /**
     * Besides the bearer token, the password goes in the body.
     */
    suspend fun deleteAccount(token: String, password: String): ApiMessageResponse {
        return client.post("$baseUrl/api/auth/delete-account") {
            authorized(token)
            contentType(ContentType.Application.Json)
            setBody(DeleteAccountRequest(password = password))
        }.body()
    }

    suspend fun me(token: String): MembershipResponse {
        return client.get("$baseUrl/api/auth/me") {
            authorized(token)
        }.body()
    }

    suspend fun membership(token: String): MembershipResponse {
        return client.get("$baseUrl/api/membership") {
            authorized(token)
        }.body()
    }

    suspend fun redeemCard(token: String, code: String): MembershipResponse {
        return client.post("$baseUrl/api/cards/redeem") {
            authorized(token)
            contentType(ContentType.Application.Json)
            setBody(RedeemCardRequest(code = code))
        }.body()
    }

    /**
     * Needs no token, so Accept is set here directly instead of through authorized.
     */
    suspend fun getAppUpdateInfo(): AppUpdateResponse {
        return client.get("$baseUrl/api/app/update") {
            header(HttpHeaders.Accept, ContentType.Application.Json.toString())
        }.body()
    }

    suspend fun fetchLogs(token: String): List<TodoSession> {
        return client.get("$baseUrl/api/logs") {
            authorized(token)
        }.body()
    }

    /**
     * The session is wrapped in LogUploadRequest, and nothing is read from the reply.
     */
    suspend fun uploadLog(token: String, payload: TodoSession) {
        client.post("$baseUrl/api/logs") {
            authorized(token)
            contentType(ContentType.Application.Json)
            setBody(LogUploadRequest(payload))
        }
    }

    /**
     * Unlike deleteTask, returns nothing; success is simply the absence of an exception.
     */
    suspend fun deleteLog(token: String, id: Long) {
        client.delete("$baseUrl/api/logs/$id") {
            authorized(token)
        }
    }

    /**
     * The date goes as a query parameter here, while saveDailyPlan puts it in the path for the
     * same plan.
     */
    suspend fun getDailyPlan(token: String, date: String): DailyPlanResponse {
        return client.get("$baseUrl/api/daily-plan?date=$date") {
            authorized(token)
        }.body()
    }

    suspend fun saveDailyPlan(
        token: String,
        date: String,
        title: String,
        topPriorities: List<String>,
        targetFocusMinutes: Int,
        notes: String
    ): DailyPlanResponse {
        return client.put("$baseUrl/api/daily-plan/$date") {
            authorized(token)
            contentType(ContentType.Application.Json)
            setBody(
                DailyPlanSaveRequest(
                    title = title,
                    topPriorities = topPriorities,
                    targetFocusMinutes = targetFocusMinutes,
                    notes = notes
                )
            )
        }.body()
    }

    /**
     * Sends the date as a query parameter to the stats endpoint.
     */
    suspend fun getWorkbenchStats(token: String, date: String): WorkbenchStatsResponse {
        return client.get("$baseUrl/api/stats/today?date=$date") {
            authorized(token)
        }.body()
    }

    /**
     * The query parameter is named planDate, matching the planDate field that createTask sends.
     */
    suspend fun getTasks(token: String, date: String): WorkbenchTasksResponse {
        return client.get("$baseUrl/api/tasks?planDate=$date") {
            authorized(token)
        }.body()
    }

    /**
     * Replies with the same WorkbenchTasksResponse type as getTasks, so callers can handle both
     * results the same way.
     */
    suspend fun createTask(
        token: String,
        date: String,
        title: String,
        priority: String
    ): WorkbenchTasksResponse {
        return client.post("$baseUrl/api/tasks") {
            authorized(token)
            contentType(ContentType.Application.Json)
            setBody(
                WorkbenchTaskCreateRequest(
                    title = title,
                    planDate = date,
                    priority = priority
                )
            )
        }.body()
    }

    /**
     * Only the status is sent; other task fields are left out of the PATCH body.
     */
    suspend fun updateTaskStatus(
        token: String,
        taskId: String,
        status: String
    ): WorkbenchTasksResponse {
        return client.patch("$baseUrl/api/tasks/$taskId") {
            authorized(token)
            contentType(ContentType.Application.Json)
            setBody(WorkbenchTaskPatchRequest(status = status))
        }.body()
    }

    /**
     * Unlike deleteLog, this decodes the server's confirmation message.
     */
    suspend fun deleteTask(token: String, taskId: String): ApiMessageResponse {
        return client.delete("$baseUrl/api/tasks/$taskId") {
            authorized(token)
        }.body()
    }

    suspend fun getHabits(token: String): WorkbenchHabitsResponse {
        return client.get("$baseUrl/api/habits") {
            authorized(token)
        }.body()
    }

    /**
     * Returns the same WorkbenchHabitsResponse type as getHabits.
     */
    suspend fun createHabit(token: String, name: String): WorkbenchHabitsResponse {
        return client.post("$baseUrl/api/habits") {
            authorized(token)
            contentType(ContentType.Application.Json)
            setBody(
                WorkbenchHabitCreateRequest(
                    name = name
                )
            )
        }.body()
    }

    /**
     * The check-in date goes in the body as checkDate, and the habit is named in the path.
     */
    suspend fun checkinHabit(
        token: String,
        habitId: String,
        date: String
    ): WorkbenchHabitsResponse {
        return client.post("$baseUrl/api/habits/$habitId/checkins") {
            authorized(token)
            contentType(ContentType.Application.Json)
            setBody(
                WorkbenchHabitCheckinRequest(
                    checkDate = date
                )
            )
        }.body()
    }

    /**
     * Archiving is a PATCH that sets the status to "archived", not a DELETE.
     */
    suspend fun archiveHabit(token: String, habitId: String): WorkbenchHabitsResponse {
        return client.patch("$baseUrl/api/habits/$habitId") {
            authorized(token)
            contentType(ContentType.Application.Json)
            setBody(WorkbenchHabitPatchRequest(status = "archived"))
        }.body()
    }

    suspend fun getReview(token: String, date: String): WorkbenchReviewResponse {
        return client.get("$baseUrl/api/reviews/$date") {
            authorized(token)
        }.body()
    }

    /**
     * energyLevel is the only nullable argument; when it is null the field is left out of the
     * body.
     */
    suspend fun saveReview(
        token: String,
        date: String,
        summary: String,
        mood: String,
        energyLevel: Int?,
        tomorrowPriority: String
    ): WorkbenchReviewResponse {
        return client.put("$baseUrl/api/reviews/$date") {
            authorized(token)
            contentType(ContentType.Application.Json)
            setBody(
                WorkbenchReviewSaveRequest(
                    summary = summary,
                    mood = mood,
                    energyLevel = energyLevel,
                    tomorrowPriority = tomorrowPriority
                )
            )
        }.body()
    }

    /**
     * Adds the bearer token and asks for JSON; used by every endpoint except signup, login and
     * getAppUpdateInfo.
     */
    private fun HttpRequestBuilder.authorized(token: String) {
        bearerAuth(token)
        header(HttpHeaders.Accept, ContentType.Application.Json.toString())
    }
}
