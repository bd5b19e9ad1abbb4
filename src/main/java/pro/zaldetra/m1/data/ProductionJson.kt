/*
 * Maps the production answers onto DTOs: plant setup steps, production orders with their outputs,
 * standards with their outputs and cost rates, and quality results with their specs. Plain fields
 * fall back to empty, zero or false. Timestamps, costs and limits use the OrNull helpers so "not
 * set" stays distinct from zero. Nested arrays are read through objects and mapped per element.
 */
package pro.zaldetra.m1.data

import org.json.JSONObject

/**
 * progressPct and ready are taken as sent, not derived from the steps.
 */
fun parsePlantSetup(j: JSONObject) = PlantSetupResponse(
    steps = objects(j.optJSONArray("steps")).map {
        PlantSetupStep(
            key = it.optString("key"),
            titleAr = it.optString("titleAr"),
            done = it.optBoolean("done"),
            detail = it.optString("detail"),
            href = it.optString("href"),
            required = it.optBoolean("required"),
        )
    },
    progressPct = j.optInt("progressPct"),
    ready = j.optBoolean("ready"),
)

/**
 * The kilogram fields are read with optInt, which truncates a fractional value, e.g. 12.7 → 12.
 */
fun parseProductionOrder(j: JSONObject) = ProductionOrderDto(
    id = j.optString("id"),
    orderNumber = j.optString("orderNumber"),
    status = j.optString("status"),
    standardId = j.optString("standardId"),
    plantSiteId = j.optString("plantSiteId"),
    warehouseSiteId = j.optString("warehouseSiteId"),
    inputItemId = j.optString("inputItemId"),
    plannedInputKg = j.optInt("plannedInputKg"),
    inputKg = j.optInt("inputKg"),
    outputKg = j.optInt("outputKg"),
    lossKg = j.optInt("lossKg"),
    lossBps = j.optInt("lossBps"),
    startedAt = j.optStringOrNull("startedAt"),
    closedAt = j.optStringOrNull("closedAt"),
    notes = j.optStringOrNull("notes"),
    outputs = objects(j.optJSONArray("outputs")).map {
        // allocatedCostMinor is null until the server sends a value.
        ProductionOutputDto(
            itemId = it.optString("itemId"),
            qtyKg = it.optInt("qtyKg"),
            treatment = it.optString("treatment"),
            allocatedCostMinor = it.optLongOrNull("allocatedCostMinor"),
        )
    },
    totalCostMinor = j.optLongOrNull("totalCostMinor"),
    currentStage = j.optStringOrNull("currentStage"),
    reactorAssetId = j.optStringOrNull("reactorAssetId"),
)

/**
 * Each per-ton rate is null when missing, so an unset rate is not taken as a zero cost.
 */
fun parseProductionStandard(j: JSONObject) = ProductionStandardDto(
    id = j.optString("id"),
    code = j.optString("code"),
    version = j.optInt("version"),
    name = j.optString("name"),
    status = j.optString("status"),
    inputItemId = j.optString("inputItemId"),
    lossToleranceBps = j.optInt("lossToleranceBps"),
    qcRequired = j.optBoolean("qcRequired"),
    approvedAt = j.optStringOrNull("approvedAt"),
    rawPricePerKgMinor = j.optLongOrNull("rawPricePerKgMinor"),
    electricityPerTonMinor = j.optLongOrNull("electricityPerTonMinor"),
    laborPerTonMinor = j.optLongOrNull("laborPerTonMinor"),
    maintenancePerTonMinor = j.optLongOrNull("maintenancePerTonMinor"),
    packingPerTonMinor = j.optLongOrNull("packingPerTonMinor"),
    overheadPerTonMinor = j.optLongOrNull("overheadPerTonMinor"),
    outputs = objects(j.optJSONArray("outputs")).map {
        // nrvPerTonMinor is nullable; the yield is an Int defaulting to 0.
        StandardOutputDto(
            itemId = it.optString("itemId"),
            expectedYieldBps = it.optInt("expectedYieldBps"),
            treatment = it.optString("treatment"),
            nrvPerTonMinor = it.optLongOrNull("nrvPerTonMinor"),
        )
    },
)

fun parseQualityData(j: JSONObject) = QualityDataResponse(
    results = objects(j.optJSONArray("results")).map { r ->
        val values = r.optJSONObject("values")
        // values maps every key of the "values" object to optDouble, which gives NaN for a
        // non-numeric entry; a missing object gives an empty map.
        QualityResultDto(
            id = r.optString("id"),
            orderId = r.optString("orderId"),
            itemId = r.optString("itemId"),
            status = r.optString("status"),
            values = values?.keys()?.asSequence()?.associateWith { values.optDouble(it) }.orEmpty(),
            labRef = r.optStringOrNull("labRef"),
            notes = r.optStringOrNull("notes"),
            testedAt = r.optStringOrNull("testedAt"),
            releasedAt = r.optStringOrNull("releasedAt"),
        )
    },
    specs = objects(j.optJSONArray("specs")).map { s ->
        QualitySpecDto(
            id = s.optString("id"),
            itemId = s.optString("itemId"),
            nameAr = s.optString("nameAr"),
            parameters = objects(s.optJSONArray("parameters")).map {
                // min and max are each null when absent, so a parameter can have one limit, both
                // or none.
                QualityParamDto(
                    key = it.optString("key"),
                    nameAr = it.optString("nameAr"),
                    unit = it.optString("unit"),
                    min = it.optDoubleOrNull("min"),
                    max = it.optDoubleOrNull("max"),
                )
            },
        )
    },
)
