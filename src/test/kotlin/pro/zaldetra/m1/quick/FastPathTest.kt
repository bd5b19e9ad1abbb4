/*
 * Feeds hand-written JSON payloads to parseQuickData and describeQuickResult and compares the
 * parsed objects, lines and labels with the expected values. parse wraps the text in an org.json
 * JSONObject, so each test is just data in and values out, with no UI or server involved. The
 * cases cover the enabled flag and default actions, the pulse summary by kind, plant standards and
 * orders, pending approvals, the completion counts, and the result card's document lines.
 */
package pro.zaldetra.m1.quick

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import pro.zaldetra.m1.data.QuickData
import pro.zaldetra.m1.data.QuickParty
import pro.zaldetra.m1.data.QuickResult
import pro.zaldetra.m1.data.describeQuickResult
import pro.zaldetra.m1.data.parseQuickData

/** FastPath's parsing rules; org.json comes from android-all, so these run under Robolectric. */
@RunWith(AndroidJUnit4::class)
class FastPathTest {
    private fun parse(json: String) = parseQuickData(JSONObject(json))

    @Test
    fun aDisabledPayloadIsNotReadAndMissingActionsGetTheDefaults() {
        // Without "enabled": true the whole payload is dropped. The result equals a default
        // QuickData with enabled false, even though the payload carries actions.
        assertEquals(QuickData(enabled = false), parse("""{"isPlant":true,"actions":[{"key":"x","labelAr":"x"}]}"""))
        val data = parse("""{"enabled":true,"actions":[]}""")
        // An empty actions array still yields the five default actions, in this order.
        assertEquals(listOf("sale", "purchase", "in", "out", "photo"), data.actions.map { it.key })
        assertNull(data.pulse)
        assertNull(data.completion)
    }

    @Test
    fun thePulseLinesFollowItsKind() {
        val idle = parse("""{"enabled":true,"pulse":{"kind":"operator","runningOrders":[]}}""").pulse!!
        // An operator pulse with no running orders gets one fixed line.
        assertEquals(listOf("لا توجد أوامر إنتاج جارية حالياً"), idle.summaryLines)
        val clerk = parse("""{"enabled":true,"pulse":{"kind":"clerk","todayTickets":{"count":2,"netKg":900,"payableKg":850}}}""").pulse!!
        // The clerk line is built from the ticket count and the net and payable weights.
        assertEquals(listOf("2 تذكرة اليوم · صافي 900 كجم · مستحق 850 كجم"), clerk.summaryLines)
        val other = parse("""{"enabled":true,"pulse":{"kind":"visitor","criticalAlertsCount":0}}""").pulse!!
        assertEquals("visitor", other.kind)
        assertEquals("نبض المصنع اليوم", other.summaryTitle)
        // An unknown kind keeps its name but gets the general title and the loss and downtime
        // lines, with absent numbers shown as zero.
        assertEquals(listOf("الفاقد اليوم: 0.0% (0 كجم)", "التوقف: 0.0 ساعة · الخامة: 0.0 طن"), other.summaryLines)
        val alerting = parse("""{"enabled":true,"pulse":{"criticalAlertsCount":2}}""").pulse!!
        // With no kind given, the count of open critical alerts heads the lines.
        assertEquals("تنبيهات حرجة مفتوحة: 2", alerting.summaryLines.first())
    }

    @Test
    fun thePlantContextSplitsActiveAndDraftStandardsAndReadsYieldInBasisPoints() {
        val pc = parse(
            """{"enabled":true,"plantContext":{"defaults":{"standardId":"s1","reactorAssetId":"r1","shiftCode":"B"},
              "activeStandards":[{"id":"s1","code":"STD-A","name":"أ"}],
              "standards":[{"id":"s1","code":"STD-A","name":"أ","status":"active","outputs":[{"itemId":"oil","itemName":"زيت","expectedYieldBps":8550}]},
                           {"id":"s2","code":"STD-B","name":"ب","status":"draft"}],
              "openOrders":[{"id":"o1","orderNumber":"MO-1","standardId":"s1","inputKg":500,"status":"running"}]}}""",
        ).plantContext!!
        assertEquals(listOf("s1", "r1", "B", ""), listOf(pc.defaultStandardId, pc.defaultReactorId, pc.defaultShiftCode, pc.plantSiteId))
        assertEquals(listOf(QuickParty("s1", "STD-A — أ")), pc.standards)
        // Standards are split by status: active ones go to standards and draft ones to
        // draftStandards. Each is labelled as its code, a dash, then its name.
        assertEquals(listOf(QuickParty("s2", "STD-B — ب")), pc.draftStandards)
        // Yield arrives in basis points: 8550 / 100 = 85.5%.
        assertEquals(85.5, pc.standardDetails.first().outputs.single().yieldPct, 0.0)
        // An open order is labelled with its number and its input weight in kilograms.
        assertEquals(listOf(QuickParty("o1", "MO-1 (500 كجم)")), pc.openOrders)
        assertEquals(500, pc.orderDetails.single().inputKg)
    }

    @Test
    fun pendingApprovalsComeInTheirGroupsOrderWithTheirLabels() {
        val approvals = parse(
            """{"enabled":true,"dailyContext":{"pendingApprovals":{
              "parties":[{"id":"p1","name":"ورشة","phone":"012","partyType":"customer"}],
              "bankDraftEntries":[{"id":"b1","description":"إيداع","amountMinor":123456,"lineDate":"2025-03-01","reconciliationId":"rc"}],
              "goodsReturns":[{"id":"g1","returnNumber":"RT-1","partyName":"الأمل","sourceNumber":"DN-1","reason":"تالف"}],
              "stockCorrections":[{"id":"c1","correctionNumber":"SC-1","sourceNumber":"DN-2","reason":"كمية"}]}}}""",
        ).dailyContext.pendingApprovals
        // The groups come out in this fixed order, whatever order their keys have in the JSON.
        assertEquals(listOf("stock_correction", "goods_return", "bank_draft_entry", "party"), approvals.map { it.kind })
        // amountMinor is in hundredths, so 123456 shows as 1,234.56, followed by the line date.
        assertEquals("1,234.56 ج.م · 2025-03-01", approvals[2].subtitle)
        assertEquals("rc", approvals[2].reconciliationId)
        // The party subtitle joins the phone number with a label for the party type.
        assertEquals("هاتف: 012 · مورد", approvals[3].subtitle)
    }

    @Test
    fun theCompletionTotalIsTheSumOfTheServersCounts() {
        val c = parse(
            """{"enabled":true,"completion":{"purchasesWithoutComparison":9,
              "counts":{"lateUninvoiced":1,"onAccount":2,"drafts":3,"selfApprovals":1,"staleOrders":0,"qcHoldOutputs":1,"unpaidTickets":1,"myUnacknowledgedAlerts":1},
              "draftSupplierInvoices":[{"id":"s","number":"SINV-1","totalMinor":100}],"draftInvoices":[{"id":"i","number":"INV-1","totalMinor":250000}],
              "selfApprovals":[{"id":"a","kind":"purchase_order","number":"PUR-1","createdAt":"2025-03-01T10:20:00"}],
              "uninvoiced":[{"id":"u","number":"DN-1","partyName":"النيل","ageDays":5,"late":true}]}}""",
        ).completion!!
        assertEquals(10, c.todo)
        assertEquals(3, c.alertDays)
        assertEquals(9, c.purchasesWithoutComparison)
        // Sales invoices are listed before supplier invoices, even though the JSON gives the
        // supplier draft first.
        assertEquals(listOf("فاتورة بيع INV-1", "فاتورة مورد SINV-1"), c.drafts.map { it.title })
        // totalMinor 250000 in hundredths is 2,500.00.
        assertEquals("2,500.00 ج.م", c.drafts.first().detail)
        // A self-approval's detail keeps only the date part of createdAt and drops the time.
        assertEquals(listOf("أمر شراء PUR-1", "2025-03-01"), c.selfApprovals.single().let { listOf(it.title, it.detail) })
        // The uninvoiced detail shows the age in days and marks the note as late.
        assertEquals("منذ 5 يوم · متأخر", c.uninvoiced.single().detail)
        // An empty completion object sums to zero.
        assertEquals(0, parse("""{"enabled":true,"completion":{}}""").completion!!.todo)
    }

    @Test
    fun aResultListsTheServersDocsFirstElseTheDocumentsOfItsAction() {
        val given = describeQuickResult("sale", JSONObject("""{"docs":["مستند"],"invoice":{"invoiceNumber":"INV-1"}}"""))
        // A non-empty docs array is used as given, and the invoice in the payload adds no line.
        assertEquals(QuickResult("تم تسجيل البيع", listOf("مستند"), emptyList()), given)
        val sale = describeQuickResult(
            "sale",
            JSONObject(
                """{"docs":[],"payment":{"voucherNumber":"RV-1","onAccount":true},"invoice":{"invoiceNumber":"INV-1","approved":true,"totalMinor":1234500},
                  "deliveryNote":{"number":"DN-1"},"pending":[{"reasonAr":"ناقص"}],"alerts":[{"title":"تنبيه","message":"رسالة"}]}""",
            ),
        )
        // With docs empty, the lines are built in the order delivery note, invoice, payment.
        // totalMinor 1234500 shows as 12,345.00, and the approved and onAccount flags add their
        // markers.
        assertEquals(listOf("إذن تسليم DN-1", "فاتورة INV-1 (معتمدة) بإجمالي 12,345.00 ج.م", "سند قبض RV-1 تحت الحساب"), sale.docs)
        assertEquals(listOf("ناقص"), sale.pending)
        // Each alert becomes its title and message joined by a colon.
        assertEquals(listOf("تنبيه: رسالة"), sale.alerts)
        val purchase = describeQuickResult("purchase", JSONObject("""{"purchaseOrder":{"number":"PUR-1"},"supplierInvoice":{"number":"SINV-1"}}"""))
        // Both purchase documents are marked as drafts.
        assertEquals(listOf("أمر شراء PUR-1 (مسودة)", "فاتورة مورد SINV-1 (مسودة للمراجعة)"), purchase.docs)
        // An unknown action gets the generic title, and a top-level voucherNumber still becomes a
        // document line.
        assertEquals(QuickResult("تم التنفيذ", listOf("سند WV-1"), emptyList()), describeQuickResult("something", JSONObject("""{"voucherNumber":"WV-1"}""")))
    }
}
