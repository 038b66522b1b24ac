package com.example.todoapp

import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.createSupabaseClient
import io.github.jan.supabase.gotrue.Auth
import io.github.jan.supabase.postgrest.Postgrest
import io.github.jan.supabase.serializer.KotlinXSerializer
import kotlinx.serialization.json.Json

object SupabaseNetwork {
    val client: SupabaseClient = createSupabaseClient(
        supabaseUrl = "",
        supabaseKey = ""
    ) {
        defaultSerializer = KotlinXSerializer(
            Json {
                // Extra columns are skipped, and a null for a non-nullable field that has a
                // default takes the default instead of failing decoding.
                ignoreUnknownKeys = true
                coerceInputValues = true
                isLenient = true
            }
        )

        install(Postgrest) {
            defaultSchema = "todo"
        }

        install(Auth)
    }
}
