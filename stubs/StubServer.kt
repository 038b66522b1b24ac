/*
 * Stand-in for ToDoApp's own server (the backend StudyTimerApi talks to), which is not available
 * here. A small working replacement on the JDK's HTTP server: it serves every endpoint the app calls
 * with the JSON of the app's own classes, keeps each user's data in memory behind the bearer token
 * that login gives, and computes the day's stats from what it stores.
 *
 * Sign-in is a plain stand-in (stored password, random token). Membership is billing, which is not
 * rebuilt: every user is answered as unpaid, and card codes are always refused. The update record is
 * the data file release.json beside this file; the package it names is served with its real size and
 * sha256.
 *
 * Run on its own: `mvn -B test-compile exec:java -Dexec.mainClass=stubs.StubServerKt
 * -Dexec.classpathScope=test [-Dexec.args=PORT]`; tests start it in-process on a free port.
 */
package stubs

import com.example.todoapp.ApiMessageResponse
import com.example.todoapp.AppUpdateInfo
import com.example.todoapp.AppUpdateResponse
import com.example.todoapp.AuthRequest
import com.example.todoapp.AuthResponse
import com.example.todoapp.DailyPlan
import com.example.todoapp.DailyPlanResponse
import com.example.todoapp.DailyPlanSaveRequest
import com.example.todoapp.DeleteAccountRequest
import com.example.todoapp.LogUploadRequest
import com.example.todoapp.MembershipResponse
import com.example.todoapp.StudyTimerMembership
import com.example.todoapp.StudyTimerUser
import com.example.todoapp.TodoSession
import com.example.todoapp.WorkbenchHabit
import com.example.todoapp.WorkbenchHabitCheckin
import com.example.todoapp.WorkbenchHabitCheckinRequest
import com.example.todoapp.WorkbenchHabitCreateRequest
import com.example.todoapp.WorkbenchHabitPatchRequest
import com.example.todoapp.WorkbenchHabitsResponse
import com.example.todoapp.WorkbenchReview
import com.example.todoapp.WorkbenchReviewResponse
import com.example.todoapp.WorkbenchReviewSaveRequest
import com.example.todoapp.WorkbenchStats
import com.example.todoapp.WorkbenchStatsResponse
import com.example.todoapp.WorkbenchTask
import com.example.todoapp.WorkbenchTaskCreateRequest
import com.example.todoapp.WorkbenchTaskPatchRequest
import com.example.todoapp.WorkbenchTasksResponse
import com.example.todoapp.normalizeCategory
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

class StubServer(private val dataDir: File = File("stubs")) {
    class User(val id: String, val username: String, val password: String, val createdAt: String) {
        // Paid-until date of the membership. Billing is not part of this stand-in: nothing it serves
        // ever sets it.
        var memberExpiresAt: String? = null
        val logs = linkedMapOf<Long, TodoSession>()
        val plans = mutableMapOf<String, DailyPlan>()
        val reviews = mutableMapOf<String, WorkbenchReview>()
        val tasks = mutableListOf<WorkbenchTask>()
        val habits = mutableListOf<WorkbenchHabit>()
        val checkins = mutableListOf<WorkbenchHabitCheckin>()
    }

    @Serializable
    private data class ReleaseRecord(
        val platform: String = "android",
        val versionName: String,
        val versionCode: Int,
        val force: Boolean = false,
        val file: String,
        val releaseNotes: List<String> = emptyList(),
        val updatedAt: String = ""
    )

    private class Reply(val status: Int, val body: ByteArray, val type: String = "application/json; charset=utf-8")

    private class ApiError(val status: Int, message: String) : Exception(message)

    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
        explicitNulls = false
    }

    val users = mutableMapOf<String, User>()
    private val tokens = mutableMapOf<String, String>()
    private var nextId = 1
    private var server: HttpServer? = null

    val baseUrl: String
        get() = "http://127.0.0.1:${server!!.address.port}"

    fun start(port: Int = 0): StubServer {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { exchange -> handle(exchange) }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            route(exchange)
        } catch (e: ApiError) {
            error(e.status, e.message.orEmpty())
        } catch (e: Exception) {
            error(400, "请求无效：${e.message}")
        }
        exchange.responseHeaders.add("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        exchange.responseBody.use { it.write(reply.body) }
    }

    private fun route(exchange: HttpExchange): Reply {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path.trimEnd('/')
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val parts = path.split('/').filter { it.isNotEmpty() }
        val body by lazy { exchange.requestBody.readBytes().toString(Charsets.UTF_8) }
        val user by lazy { authorizedUser(exchange) }

        return when {
            method == "POST" && path == "/api/auth/signup" -> signup(json.decodeFromString<AuthRequest>(body))
            method == "POST" && path == "/api/auth/login" -> login(json.decodeFromString<AuthRequest>(body))
            method == "POST" && path == "/api/auth/logout" -> {
                user
                tokens.remove(bearer(exchange))
                ok(ApiMessageResponse("已退出登录", true))
            }
            method == "POST" && path == "/api/auth/delete-account" -> deleteAccount(user, json.decodeFromString<DeleteAccountRequest>(body))
            method == "GET" && (path == "/api/auth/me" || path == "/api/membership") ->
                ok(MembershipResponse(user.toApi(), membershipOf(user)))
            method == "POST" && path == "/api/cards/redeem" -> {
                user
                throw ApiError(400, "卡密无效或已被使用")
            }
            method == "GET" && path == "/api/app/update" -> ok(AppUpdateResponse(true, releaseInfo()))
            method == "GET" && parts.size == 2 && parts[0] == "downloads" -> download(parts[1])
            method == "GET" && (path == "/download" || path == "/buy") -> page(path)

            method == "GET" && path == "/api/logs" -> ok(user.logs.values.toList())
            method == "POST" && path == "/api/logs" -> {
                val session = json.decodeFromString<LogUploadRequest>(body).payload
                val id = session.id ?: throw ApiError(400, "记录缺少 id")
                user.logs[id] = session
                ok(ApiMessageResponse("已保存", true))
            }
            method == "DELETE" && parts.size == 3 && path.startsWith("/api/logs/") -> {
                user.logs.remove(parts[2].toLong())
                ok(ApiMessageResponse("已删除", true))
            }

            method == "GET" && path == "/api/daily-plan" -> ok(DailyPlanResponse(user.plans[date(query["date"])], true))
            method == "PUT" && parts.size == 3 && path.startsWith("/api/daily-plan/") -> {
                val date = date(parts[2])
                val request = json.decodeFromString<DailyPlanSaveRequest>(body)
                val plan = DailyPlan(
                    "plan-$date", date, request.title, request.topPriorities, request.targetFocusMinutes,
                    request.plannedTasks, request.plannedHabits, request.notes
                )
                user.plans[date] = plan
                ok(DailyPlanResponse(plan, true))
            }
            method == "GET" && path == "/api/stats/today" -> ok(WorkbenchStatsResponse(stats(user, date(query["date"]))))

            method == "GET" && path == "/api/tasks" -> {
                val date = date(query["planDate"])
                ok(WorkbenchTasksResponse(user.tasks.filter { it.planDate == date }, ok = true))
            }
            method == "POST" && path == "/api/tasks" -> {
                val request = json.decodeFromString<WorkbenchTaskCreateRequest>(body)
                if (request.title.isBlank()) throw ApiError(400, "待办内容不能为空")
                val task = WorkbenchTask("task-${nextId++}", request.title, request.status, request.priority, date(request.planDate))
                user.tasks += task
                ok(WorkbenchTasksResponse(user.tasks.filter { it.planDate == task.planDate }, task, true))
            }
            method == "PATCH" && parts.size == 3 && path.startsWith("/api/tasks/") -> {
                val status = json.decodeFromString<WorkbenchTaskPatchRequest>(body).status
                val index = user.tasks.indexOfFirst { it.id == parts[2] }.takeIf { it >= 0 } ?: throw ApiError(404, "待办不存在")
                user.tasks[index] = user.tasks[index].copy(status = status)
                ok(WorkbenchTasksResponse(task = user.tasks[index], ok = true))
            }
            method == "DELETE" && parts.size == 3 && path.startsWith("/api/tasks/") -> {
                if (!user.tasks.removeIf { it.id == parts[2] }) throw ApiError(404, "待办不存在")
                ok(ApiMessageResponse("待办已删除", true))
            }

            method == "GET" && path == "/api/habits" -> ok(WorkbenchHabitsResponse(activeHabits(user), ok = true))
            method == "POST" && path == "/api/habits" -> {
                val request = json.decodeFromString<WorkbenchHabitCreateRequest>(body)
                if (request.name.isBlank()) throw ApiError(400, "打卡目标不能为空")
                val habit = WorkbenchHabit("habit-${nextId++}", request.name, request.targetType, request.targetValue, request.frequency)
                user.habits += habit
                ok(WorkbenchHabitsResponse(activeHabits(user), habit, ok = true))
            }
            method == "POST" && parts.size == 4 && parts[1] == "habits" && parts[3] == "checkins" -> {
                val habit = activeHabits(user).firstOrNull { it.id == parts[2] } ?: throw ApiError(404, "打卡目标不存在")
                val request = json.decodeFromString<WorkbenchHabitCheckinRequest>(body)
                val date = date(request.checkDate)
                user.checkins.removeIf { it.habitId == habit.id && it.checkDate == date }
                val checkin = WorkbenchHabitCheckin(
                    "checkin-${nextId++}", habit.id, date, request.value, request.isCompleted, source = request.source
                )
                user.checkins += checkin
                ok(WorkbenchHabitsResponse(activeHabits(user), habit, checkin, true))
            }
            method == "PATCH" && parts.size == 3 && path.startsWith("/api/habits/") -> {
                val status = json.decodeFromString<WorkbenchHabitPatchRequest>(body).status
                val index = user.habits.indexOfFirst { it.id == parts[2] }.takeIf { it >= 0 } ?: throw ApiError(404, "打卡目标不存在")
                user.habits[index] = user.habits[index].copy(status = status)
                ok(WorkbenchHabitsResponse(activeHabits(user), user.habits[index], ok = true))
            }

            method == "GET" && parts.size == 3 && path.startsWith("/api/reviews/") ->
                ok(WorkbenchReviewResponse(user.reviews[date(parts[2])], true))
            method == "PUT" && parts.size == 3 && path.startsWith("/api/reviews/") -> {
                if (!membershipOf(user).active) throw ApiError(403, "每日复盘是会员功能")
                val date = date(parts[2])
                val request = json.decodeFromString<WorkbenchReviewSaveRequest>(body)
                val review = WorkbenchReview(
                    "review-$date", date, request.mood, request.energyLevel, request.summary, request.tomorrowPriority
                )
                user.reviews[date] = review
                ok(WorkbenchReviewResponse(review, true))
            }
            else -> throw ApiError(404, "没有这个接口：$method $path")
        }
    }

    private fun signup(request: AuthRequest): Reply {
        val username = request.username.trim()
        if (username.length < 3 || request.password.length < 6) throw ApiError(400, "账户名至少3位，密码至少6位")
        if (username in users) throw ApiError(409, "账户已存在")
        users[username] = User("user-${nextId++}", username, request.password, Instant.now().toString())
        return ok(ApiMessageResponse("注册成功", true))
    }

    private fun login(request: AuthRequest): Reply {
        val user = users[request.username.trim()]
        if (user == null || user.password != request.password) throw ApiError(401, "账户名或密码错误")
        val token = UUID.randomUUID().toString()
        tokens[token] = user.username
        val expiresAt = Instant.now().plus(30, ChronoUnit.DAYS).epochSecond
        return ok(AuthResponse(token, expiresAt, user.toApi(), membershipOf(user), "登录成功", true))
    }

    private fun deleteAccount(user: User, request: DeleteAccountRequest): Reply {
        if (user.password != request.password) throw ApiError(403, "密码错误")
        users.remove(user.username)
        tokens.values.removeAll { it == user.username }
        return ok(ApiMessageResponse("账户已注销", true))
    }

    private fun membershipOf(user: User): StudyTimerMembership {
        val paidUntil = user.memberExpiresAt
        val active = paidUntil != null && Instant.parse(paidUntil).isAfter(Instant.now())
        return StudyTimerMembership(
            active = active,
            plan = if (active) "member" else "expired",
            memberExpiresAt = paidUntil,
            expiresAt = paidUntil,
            buyUrl = "$baseUrl/buy"
        )
    }

    private fun stats(user: User, date: String): WorkbenchStats {
        val finished = user.logs.values.filter { it.date == date && it.status == "finish" }
        val tasks = user.tasks.filter { it.planDate == date }
        val habitIds = activeHabits(user).map { it.id }.toSet()
        val completed = user.checkins.filter { it.checkDate == date && it.isCompleted && it.habitId in habitIds }
            .map { it.habitId }.distinct()
        val done = tasks.count { it.status == "done" }
        return WorkbenchStats(
            date = date,
            targetFocusMinutes = user.plans[date]?.targetFocusMinutes ?: 180,
            focusMinutes = (finished.filter { normalizeCategory(it.category) == "学习" }.sumOf { it.realDuration ?: 0L } / 60L).toInt(),
            totalTrackedMinutes = (finished.sumOf { it.realDuration ?: 0L } / 60L).toInt(),
            taskTotal = tasks.size,
            taskDone = done,
            taskOpen = tasks.size - done,
            habitTotal = habitIds.size,
            habitDone = completed.size,
            completedHabitIds = completed,
            reviewDone = date in user.reviews
        )
    }

    private fun activeHabits(user: User) = user.habits.filter { it.status != "archived" }

    private fun release() = json.decodeFromString<ReleaseRecord>(File(dataDir, "release.json").readText())

    private fun releaseInfo(): AppUpdateInfo {
        val record = release()
        val file = File(dataDir, record.file)
        return AppUpdateInfo(
            platform = record.platform,
            versionName = record.versionName,
            versionCode = record.versionCode,
            force = record.force,
            apkUrl = "$baseUrl/downloads/${record.file}",
            downloadPageUrl = "$baseUrl/download",
            sizeBytes = file.length(),
            sha256 = MessageDigest.getInstance("SHA-256").digest(file.readBytes()).joinToString("") { "%02x".format(it) },
            releaseNotes = record.releaseNotes,
            updatedAt = record.updatedAt
        )
    }

    private fun download(name: String): Reply {
        val record = release()
        if (name != record.file) throw ApiError(404, "没有这个文件")
        return Reply(200, File(dataDir, record.file).readBytes(), "application/vnd.android.package-archive")
    }

    private fun page(path: String): Reply {
        val text = if (path == "/buy") {
            "<p>会员购买不在本地替身服务器中提供。</p>"
        } else {
            "<p><a href=\"/downloads/${release().file}\">下载新版安装包</a></p>"
        }
        return Reply(200, "<!doctype html><meta charset=utf-8><title>ToDoApp</title>$text".toByteArray(), "text/html; charset=utf-8")
    }

    private fun authorizedUser(exchange: HttpExchange): User =
        tokens[bearer(exchange)]?.let { users[it] } ?: throw ApiError(401, "请先登录")

    private fun bearer(exchange: HttpExchange): String =
        exchange.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer ").trim()

    // A date key must be yyyy-MM-dd.
    private fun date(text: String?): String =
        text?.takeIf { Regex("""\d{4}-\d{2}-\d{2}""").matches(it) } ?: throw ApiError(400, "日期格式必须是 yyyy-MM-dd")

    private fun User.toApi() = StudyTimerUser(id = id, username = username, memberExpiresAt = memberExpiresAt)

    private inline fun <reified T> ok(value: T) = Reply(200, json.encodeToString(value).toByteArray())

    private fun error(status: Int, message: String) =
        Reply(status, json.encodeToString(ApiMessageResponse(message, false)).toByteArray())
}

fun main(args: Array<String>) {
    val server = StubServer().start(args.firstOrNull()?.toInt() ?: 8787)
    println("ToDoApp stand-in server on ${server.baseUrl}")
}
