/*
 * Converts the plant answers' JSON into the data classes for the weighbridge, control room, tanks,
 * finished packs, maintenance and safety screens. Nested arrays go through objects and are mapped
 * one item at a time. Some parsers serve several lists; parseYardTicket, for example, reads both
 * the yard queue and the recent tickets. Weights arrive as whole-kilogram ints and money as
 * minor-unit longs. Readings that may be absent use the OrNull helpers, while optDouble with a 0.0
 * fallback turns a missing tank figure into zero.
 */
package pro.zaldetra.m1.data

import org.json.JSONObject

// Parsers for the plant's weighbridge, control room, tanks and packs, maintenance and safety answers.

/** A list of `{id, name}` records as (id, name) pairs, for the screens' choosers. */
fun parseLookup(j: JSONObject, key: String): List<Pair<String, String>> =
    objects(j.optJSONArray(key)).map { it.optString("id") to it.optString("name") }

/**
 * The kg figures are copied as sent and never recomputed here, so nothing checks netKg,
 * deductionKg or payableKg against grossKg, tareKg and impurityBps. A missing weight or price
 * reads as 0.
 */
fun parseScrapTicket(j: JSONObject) = ScrapPurchaseTicket(
    id = j.optString("id"),
    ticketNumber = j.optString("ticketNumber"),
    createdAt = j.optString("createdAt"),
    supplier = j.optString("supplier"),
    item = j.optString("item"),
    truckPlate = j.optString("truckPlate"),
    driverName = j.optStringOrNull("driverName"),
    grossKg = j.optInt("grossKg"),
    tareKg = j.optInt("tareKg"),
    netKg = j.optInt("netKg"),
    impurityBps = j.optInt("impurityBps"),
    deductionKg = j.optInt("deductionKg"),
    payableKg = j.optInt("payableKg"),
    pricePerTonMinor = j.optLong("pricePerTonMinor"),
    amountMinor = j.optLong("amountMinor"),
    payment = j.optString("payment"),
    status = j.optString("status"),
    journalEntryNumber = j.optStringOrNull("journalEntryNumber"),
)

/**
 * pass1Kg is kept alongside grossKg and tareKg. A missing weight reads as 0, and partyName and
 * itemName become empty strings rather than null.
 */
fun parseYardTicket(j: JSONObject) = YardTicketDto(
    id = j.optString("id"),
    ticketNumber = j.optString("ticketNumber"),
    direction = j.optString("direction"),
    status = j.optString("status"),
    truckPlate = j.optString("truckPlate"),
    driverName = j.optStringOrNull("driverName"),
    partyName = j.optString("partyName"),
    itemName = j.optString("itemName"),
    pass1Kg = j.optInt("pass1Kg"),
    grossKg = j.optInt("grossKg"),
    tareKg = j.optInt("tareKg"),
    netKg = j.optInt("netKg"),
    payableKg = j.optInt("payableKg"),
)

/**
 * liveScale stays null when the object is absent, which keeps "no scale" apart from a reading of 0
 * kg.
 */
fun parseWeighbridgeYard(j: JSONObject) = WeighbridgeYardResponse(
    liveScale = j.optJSONObject("liveScale")?.let {
        // source falls back to "none" when the entry has no source. A missing weight reads as 0
        // and a missing stable flag as false.
        LiveScaleDto(weightKg = it.optInt("weightKg"), stable = it.optBoolean("stable"), source = it.optString("source", "none"))
    },
    yardQueue = objects(j.optJSONArray("yardQueue")).map(::parseYardTicket),
    recentTickets = objects(j.optJSONArray("recentTickets")).map(::parseYardTicket),
)

fun parseControlRoom(j: JSONObject) = ControlRoomSnapshotDto(
    reactors = objects(j.optJSONArray("reactors")).map {
        // Sensor readings are read nullable, so a missing sensor is kept apart from a reading of
        // 0. motorRunning and activeAlarmCount fall back to false and 0.
        ControlRoomReactorDto(
            assetId = it.optString("assetId"),
            name = it.optString("name"),
            code = it.optString("code"),
            siteId = it.optString("siteId"),
            status = it.optString("status"),
            disabledMode = it.optStringOrNull("disabledMode"),
            tempC = it.optDoubleOrNull("tempC"),
            condenserTempC = it.optDoubleOrNull("condenserTempC"),
            pressureMpa = it.optDoubleOrNull("pressureMpa"),
            ampsL1 = it.optDoubleOrNull("ampsL1"),
            motorRunning = it.optBoolean("motorRunning"),
            activeOrderNumber = it.optStringOrNull("activeOrderNumber"),
            activeStage = it.optStringOrNull("activeStage"),
            activeAlarmCount = it.optInt("activeAlarmCount"),
        )
    },
    openAlarms = objects(j.optJSONArray("openAlarms")).map {
        // The arguments are positional in the order id, ruleCode, severity, title, message, which
        // is the constructor's parameter order.
        ControlRoomAlertDto(it.optString("id"), it.optString("ruleCode"), it.optString("severity"), it.optString("title"), it.optString("message"))
    },
)

/**
 * capacityLiters, currentLiters, currentKg and fillPct fall back to 0.0, but currentLevelCm stays
 * nullable.
 */
fun parseTank(j: JSONObject) = PlantTankDto(
    id = j.optString("id"),
    code = j.optString("code"),
    name = j.optString("name"),
    siteId = j.optString("siteId"),
    itemId = j.optString("itemId"),
    itemName = j.optStringOrNull("itemName"),
    capacityLiters = j.optDouble("capacityLiters", 0.0),
    currentLevelCm = j.optDoubleOrNull("currentLevelCm"),
    currentLiters = j.optDouble("currentLiters", 0.0),
    currentKg = j.optDouble("currentKg", 0.0),
    fillPct = j.optDouble("fillPct", 0.0),
)

/**
 * status defaults to "quarantine" when the server sends none. bagNumber and netKg read as 0 when
 * missing.
 */
fun parsePack(j: JSONObject) = FinishedPackUnitDto(
    id = j.optString("id"),
    qrCode = j.optString("qrCode"),
    bagNumber = j.optInt("bagNumber"),
    orderNumber = j.optStringOrNull("orderNumber"),
    itemName = j.optStringOrNull("itemName"),
    bayName = j.optStringOrNull("bayName"),
    netKg = j.optInt("netKg"),
    status = j.optString("status", "quarantine"),
)

fun parseMaintenance(j: JSONObject) = MaintenanceDataResponse(
    machines = objects(j.optJSONArray("machines")).map {
        MachineDto(
            id = it.optString("id"),
            name = it.optString("name"),
            code = it.optString("code"),
            category = it.optString("category"),
            status = it.optString("status"),
            runtimeHours = it.optDouble("runtimeHours", 0.0),
            lastServiceDate = it.optStringOrNull("lastServiceDate"),
            siteId = it.optString("siteId"),
        )
    },
    plans = objects(j.optJSONArray("plans")).map {
        // Both frequency fields are read nullable, so a plan can carry days, hours, both or
        // neither. isDue is taken as sent.
        MaintenancePlanDto(it.optString("id"), it.optString("title"), it.optIntOrNull("frequencyDays"), it.optDoubleOrNull("frequencyHours"), it.optBoolean("isDue"))
    },
    orders = objects(j.optJSONArray("orders")).map {
        // completedAt and downtimeMinutes stay nullable for orders that carry none.
        WorkOrderDto(
            id = it.optString("id"),
            orderNumber = it.optString("orderNumber"),
            title = it.optString("title"),
            priority = it.optString("priority"),
            status = it.optString("status"),
            kind = it.optString("kind"),
            assetId = it.optString("assetId"),
            createdAt = it.optString("createdAt"),
            completedAt = it.optStringOrNull("completedAt"),
            downtimeMinutes = it.optIntOrNull("downtimeMinutes"),
        )
    },
)

/**
 * exceeds has three states. It is null when the key is missing or JSON null, and otherwise
 * optBoolean's result. A plain optBoolean would turn an absent value into false. status defaults
 * to "open".
 */
fun parseHseEvent(j: JSONObject) = HseEventDto(
    id = j.optString("id"),
    kind = j.optString("kind"),
    title = j.optString("title"),
    severity = j.optString("severity"),
    occurredAt = j.optString("occurredAt"),
    description = j.optStringOrNull("description"),
    readingParam = j.optStringOrNull("readingParam"),
    readingValue = j.optDoubleOrNull("readingValue"),
    readingLimit = j.optDoubleOrNull("readingLimit"),
    exceeds = if (j.isNull("exceeds")) null else j.optBoolean("exceeds"),
    actions = j.optStringOrNull("actions"),
    status = j.optString("status", "open"),
)
