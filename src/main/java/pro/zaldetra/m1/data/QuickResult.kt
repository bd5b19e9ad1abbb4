package pro.zaldetra.m1.data

/**
 * Результат разбора быстрого сообщения.
 *
 * [docs] — что сохранено.
 * [pending] — что отложено, чтобы договорить позже.
 * [alerts] — предупреждения/вопросы для оператора в ответе об успехе.
 */
data class QuickResult(
    val title: String,
    val docs: List<String>,
    val pending: List<String>,
    val alerts: List<String> = emptyList()
)
