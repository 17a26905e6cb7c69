// ERP stand-in for local runs and tests: fees, receipts, currencies, module permissions, gateway settings and payments.
package erp;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Works from data/fees.json: balances are totalAmount - paidAmount, a settled payment raises
 * paidAmount and adds a receipt. Every answer is for a student the token's user may see (the
 * user itself or, for a parent, the parent's students).
 */
public final class FeesApi {
    private FeesApi() {
    }

    public static void register(ErpServer s) {
        Map<String, Object> fees = s.data("fees");
        s.route("GET", "rest/feePlan/findAllActiveCurrency", true, r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> c : ErpServer.list(fees, "currencies")) {
                if (!Boolean.TRUE.equals(c.get("active"))) continue;
                Map<String, Object> m = new LinkedHashMap<>(c);
                m.remove("active");
                rows.add(m);
            }
            return rows(rows);
        });
        s.route("GET", "rest/authentication/featurePrivilegesForMobileApp", true, r -> {
            Object ids = ErpServer.map(fees.get("permissions")).get(String.valueOf(r.user.get("userId")));
            List<Object> rows = new ArrayList<>();
            if (ids != null) for (Object id : (List<?>) ids) rows.add(Map.of("id", id));
            return rows(rows);
        });

        // studentFees and studnetInvoice
        s.route("GET", INVOICES, true, r -> invoices(s, r, false));
        s.route("GET", PENDING_BILLS, true, r -> invoices(s, r, true));
        s.route("GET", RECEIPTS, true, r -> {
            List<Object> students = students(s, r);
            if (students == null) return forbidden();
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> rc : ErpServer.list(fees, "receipts"))
                if (students.contains(rc.get("studentId"))) rows.add(rc);
            return rows(rows);
        });
        s.route("GET", PENDING_FEE_HEADS, true, r -> {
            List<Object> students = students(s, r);
            if (students == null) return forbidden();
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> h : ErpServer.list(fees, "feeHeads"))
                if (students.contains(h.get("studentId")) && balance(h) > 0) rows.add(feeHeadRow(h));
            return rows(rows);
        });
        s.route("GET", INVOICE_DETAILS, true, r -> {
            Map<String, Object> inv = invoice(s, r, r.params.get("billId"));
            if (inv == null) return Response.json(404, Map.of("message", "No such invoice"));
            Map<String, Object> out = invoiceRow(inv);
            List<Object> lines = new ArrayList<>();
            for (Map<String, Object> it : ErpServer.list(inv, "items")) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("feeHeadName", it.get("feeHeadName"));
                m.put("currencyId", inv.get("currencyId"));
                amounts(m, amount(it, "totalAmount"), amount(it, "paidAmount"));
                lines.add(m);
            }
            out.put("rows", lines);
            return Response.json(200, out);
        });

        s.route("GET", PAYTM_SETTINGS, true, r -> {
            Map<String, Object> p = paytm(s, r.params.get("environment"));
            if (p == null) return Response.json(200, new LinkedHashMap<>());
            Map<String, Object> m = new LinkedHashMap<>(p);
            m.remove("merchantKey");
            m.put("callbackURL", s.baseUrl() + m.remove("callbackPath"));
            return Response.json(200, m);
        });
        s.route("GET", GATEWAY_SETTINGS, true, r -> {
            String name = r.params.get("gateway");
            Object rows = null;
            for (Map.Entry<String, Object> e : ErpServer.map(fees.get("gatewaySettings")).entrySet())
                if (e.getKey().equalsIgnoreCase(String.valueOf(name))) rows = e.getValue();
            return rows(rows == null ? new ArrayList<>() : (List<?>) rows);
        });

        // paymentID ("BILLS") and paymentID_FeeHead ("FEE_HEADS")
        s.route("POST", PAYMENT_ID, true, r ->
                newPayment(s, r, "FEE_HEADS".equals(r.params.get("paymentFor")) ? "feeHeads" : "invoices"));
        s.route("POST", CHECKSUM, true, r -> {
            Map<String, Object> p = paytm(s, r.params.get("environment"));
            if (p == null || !String.valueOf(p.get("mid")).equals(r.params.get("MID")))
                return Response.json(400, Map.of("message", "Unknown merchant"));
            Map<String, String> signed = new TreeMap<>();
            for (String k : new String[]{"MID", "ORDER_ID", "CUST_ID", "INDUSTRY_TYPE_ID", "CHANNEL_ID", "TXN_AMOUNT", "WEBSITE", "CALLBACK_URL"})
                signed.put(k, r.params.getOrDefault(k, ""));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("ORDER_ID", signed.get("ORDER_ID"));
            out.put("CHECKSUMHASH", checksum(signed, String.valueOf(p.get("merchantKey"))));
            out.put("payt_STATUS", "1");
            return Response.json(200, out);
        });
        s.route("POST", ADD_PAYMENT, true, r -> {
            Map<String, Object> body = bodyOrParams(r);
            Map<String, Object> pay = payment(s, r, String.valueOf(body.get("onlinePaymentId")));
            boolean ok = pay != null && Math.abs(pay(pay) - dbl(body.get("amount"))) < 0.005;
            if (ok) {
                pay.put("orderId", body.get("orderId"));
                pay.put("gateway", "Paytm");
            }
            return Response.json(200, Map.of("success", ok));
        });
        s.route("PUT", TRANSACTION_ID_UPDATE, true, r -> {
            Map<String, Object> pay = payment(s, r, r.params.get("onlinePaymentId"));
            String txn = r.params.get("transactionId");
            if (pay == null || txn == null || txn.isEmpty() || "null".equals(txn))
                return Response.json(404, Map.of("message", "No such payment"));
            pay.put("txnId", txn);
            pay.put("status", "Pending");
            return Response.json(200, Map.of("firebaseID", pay.get("id"), "txnId", txn));
        });
        s.route("PUT", TRANSACTION_UPDATE, true, r -> {
            Map<String, Object> pay = payment(s, r, r.params.get("onlinePaymentId"));
            if (pay == null || pay.get("txnId") == null)
                return Response.json(409, Map.of("message", "No transaction for this payment"));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("firebaseID", pay.get("id"));
            // A Paytm order (addPayment) is settled by updatePayment; the other gateways here.
            if ("Paytm".equals(pay.get("gateway"))) pay.put("status", "Verified");
            else out.put("receiptNumber", settle(s, pay));
            out.put("status", pay.get("status"));
            return Response.json(200, out);
        });
        s.route("POST", UPDATE_PAYMENT, true, r -> {
            Map<String, Object> body = bodyOrParams(r);
            Map<String, Object> pay = payment(s, r, String.valueOf(body.get("onlinePaymentId")));
            Map<String, Object> out = new LinkedHashMap<>();
            if (pay == null || pay.get("txnId") == null || !pay.get("txnId").equals(body.get("txnId"))
                    || !"Success".equalsIgnoreCase(String.valueOf(body.get("paymentStatus")))) {
                if (pay != null && !Boolean.TRUE.equals(pay.get("settled"))) pay.put("status", "Failed");
                out.put("success", false);
            } else {
                out.put("success", true);
                out.put("receiptNumber", settle(s, pay));
            }
            return Response.json(200, out);
        });

        s.route("GET", DOWNLOAD_RECEIPT, true, r -> {
            String id = r.params.get("receiptId");
            for (Map<String, Object> rc : ErpServer.list(fees, "receipts"))
                if (String.valueOf(rc.get("receiptId")).equals(id) && maySee(s, r.user, rc.get("studentId"))) {
                    return document("Receipt_" + rc.get("receiptNumber"), "Receipt " + rc.get("receiptNumber"), "Date: " + rc.get("receiptDate"),
                            "Amount: " + code(s, rc.get("currencyId")) + amount(rc, "receiptAmount"), "Mode: " + rc.get("paymentMode"));
                }
            return Response.json(404, Map.of("message", "Receipt not found"));
        });
        s.route("GET", DOWNLOAD_INVOICE, true, r -> {
            Map<String, Object> inv = invoice(s, r, r.params.get("billId"));
            if (inv == null) return Response.json(404, Map.of("message", "Invoice not found"));
            Map<String, Object> row = invoiceRow(inv);
            String sym = code(s, inv.get("currencyId"));
            return document("Invoice_" + inv.get("billNumber"), "Invoice " + inv.get("billNumber"), "Bill date: " + inv.get("billDate") + "  Due: " + inv.get("dueDate"),
                    "Total: " + sym + row.get("totalAmount"), "Balance: " + sym + row.get("balanceAmount"), "Status: " + row.get("status"));
        });
    }

    // Paths of the app's fee calls (Networking/APIManager).
    static final String INVOICES = "rest/feeInvoice/findByStudent";
    static final String PENDING_BILLS = "rest/feeInvoice/findPendingByStudent";
    static final String RECEIPTS = "rest/feeReceipt/findByStudent";
    static final String PENDING_FEE_HEADS = "rest/feeHead/findPendingByStudent";
    static final String INVOICE_DETAILS = "rest/feeInvoice/findById";
    static final String PAYTM_SETTINGS = "rest/paytm/findGatewaySettings";
    static final String GATEWAY_SETTINGS = "rest/paymentGatewaySetting/findByGateway";
    static final String PAYMENT_ID = "rest/onlinePayment/create";
    static final String CHECKSUM = "rest/paytm/generateChecksum";
    static final String ADD_PAYMENT = "rest/paytm/addPayment";
    static final String UPDATE_PAYMENT = "rest/paytm/updatePayment";
    static final String TRANSACTION_ID_UPDATE = "rest/onlinePayment/updateTransactionId";
    static final String TRANSACTION_UPDATE = "rest/onlinePayment/updateTransaction";
    static final String DOWNLOAD_RECEIPT = "rest/feeReceipt/download";
    static final String DOWNLOAD_INVOICE = "rest/feeInvoice/download";

    private static Response rows(List<?> rows) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("rows", rows);
        out.put("total", (long) rows.size());
        return Response.json(200, out);
    }

    private static Response forbidden() {
        return Response.json(403, Map.of("message", "Not your student"));
    }

    /** Whether the user is the student or the student's parent. */
    static boolean maySee(ErpServer s, Map<String, Object> user, Object studentId) {
        return s.studentsOf(user).contains(studentId);
    }

    /**
     * The students asked for: those of "admissionIds" (csv), else "studentId", else the user; a
     * parent asking for itself gets all its students. Null when the user may not see one of them.
     */
    static List<Object> students(ErpServer s, Request r) {
        List<Object> ids = new ArrayList<>();
        List<Map<String, Object>> all = ErpServer.list(s.data("erp"), "students");
        String adm = r.params.get("admissionIds");
        if (adm != null && !adm.isEmpty()) {
            for (String a : adm.split(","))
                for (Map<String, Object> st : all)
                    if (a.trim().equals(String.valueOf(st.get("admissionId"))) && !ids.contains(st.get("userId"))) ids.add(st.get("userId"));
        } else {
            String sid = r.params.get("studentId");
            Object id = sid == null || sid.isEmpty() ? r.user.get("userId") : (Object) Long.parseLong(sid);
            List<Object> mine = s.studentsOf(r.user);
            if (id.equals(mine.get(0))) ids.addAll(mine.subList(1, mine.size()));
            if (ids.isEmpty()) ids.add(id);
        }
        for (Object id : ids) if (!maySee(s, r.user, id)) return null;
        return ids;
    }

    private static double dbl(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try {
            return Double.parseDouble(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double amount(Map<String, Object> m, String key) {
        return dbl(m.get(key));
    }

    private static double balance(Map<String, Object> feeHead) {
        return amount(feeHead, "totalAmount") - amount(feeHead, "paidAmount");
    }

    /** totalAmount, paidAmount, balanceAmount and the status they give. */
    private static void amounts(Map<String, Object> m, double total, double paid) {
        double balance = total - paid;
        m.put("totalAmount", total);
        m.put("paidAmount", paid);
        m.put("balanceAmount", balance);
        m.put("status", balance <= 0 ? "Paid" : paid > 0 ? "Partially Settled" : "Fully Pending");
    }

    static Map<String, Object> invoiceRow(Map<String, Object> inv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"billId", "studentId", "billNumber", "billDate", "dueDate", "currencyId"}) m.put(k, inv.get(k));
        double total = 0;
        double paid = 0;
        for (Map<String, Object> it : ErpServer.list(inv, "items")) {
            total += amount(it, "totalAmount");
            paid += amount(it, "paidAmount");
        }
        amounts(m, total, paid);
        return m;
    }

    static Map<String, Object> feeHeadRow(Map<String, Object> h) {
        Map<String, Object> m = new LinkedHashMap<>(h);
        amounts(m, amount(h, "totalAmount"), amount(h, "paidAmount"));
        m.put("totalBalanceAmount", m.remove("balanceAmount"));
        return m;
    }

    private static Response invoices(ErpServer s, Request r, boolean dueOnly) {
        List<Object> students = students(s, r);
        if (students == null) return forbidden();
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> inv : ErpServer.list(s.data("fees"), "invoices")) {
            if (!students.contains(inv.get("studentId"))) continue;
            Map<String, Object> row = invoiceRow(inv);
            if (!dueOnly || dbl(row.get("balanceAmount")) > 0) rows.add(row);
        }
        return rows(rows);
    }

    /** The invoice with that billId, when the user may see its student. */
    private static Map<String, Object> invoice(ErpServer s, Request r, String billId) {
        for (Map<String, Object> inv : ErpServer.list(s.data("fees"), "invoices"))
            if (String.valueOf(inv.get("billId")).equals(billId) && maySee(s, r.user, inv.get("studentId"))) return inv;
        return null;
    }

    private static Map<String, Object> paytm(ErpServer s, String environment) {
        for (Map<String, Object> p : ErpServer.list(s.data("fees"), "paytm"))
            if (String.valueOf(p.get("environment")).equalsIgnoreCase(String.valueOf(environment))) return p;
        return null;
    }

    private static String code(ErpServer s, Object currencyId) {
        for (Map<String, Object> c : ErpServer.list(s.data("fees"), "currencies"))
            if (c.get("id").equals(currencyId)) return c.get("currencyCode") + " ";
        return "";
    }

    /** The fields of the JSON body (or form), as strings. */
    private static Map<String, Object> bodyOrParams(Request r) {
        return new LinkedHashMap<>(r.params);
    }

    private static long nextId(ErpServer s, String kind) {
        Map<String, Object> ids = ErpServer.map(s.data("fees").get("nextIds"));
        long id = (Long) ids.get(kind);
        ids.put(kind, id + 1);
        return id;
    }

    /**
     * paymentID / paymentID_FeeHead: the selected fee heads (or bills) with their part amounts must
     * belong to students the user may see, share one currency, stay within each balance and add up
     * to the amount sent. Answers {"firebaseID": the new payment's id}.
     */
    @SuppressWarnings("unchecked")
    private static synchronized Response newPayment(ErpServer s, Request r, String kind) {
        double amount = dbl(r.params.get("amount"));
        String selected = r.params.get("items");
        if (selected == null) return Response.json(400, Map.of("message", "Nothing selected"));
        List<Object> picked = (List<Object>) Json.parse(selected);
        String idKey = kind.equals("feeHeads") ? "feeHeadId" : "billId";
        List<Object> lines = new ArrayList<>();
        Object currency = null;
        double sum = 0;
        for (Object o : picked) {
            Map<String, Object> sel = ErpServer.map(o);
            Map<String, Object> row = null;
            for (Map<String, Object> e : ErpServer.list(s.data("fees"), kind))
                if (e.get(idKey).equals(sel.get(idKey)) && maySee(s, r.user, e.get("studentId")))
                    row = kind.equals("feeHeads") ? feeHeadRow(e) : invoiceRow(e);
            if (row == null) return Response.json(400, Map.of("message", "Unknown " + idKey + " " + sel.get(idKey)));
            double balance = dbl(row.get(kind.equals("feeHeads") ? "totalBalanceAmount" : "balanceAmount"));
            double pay = sel.containsKey("partAmount") ? dbl(sel.get("partAmount")) : balance;
            if (pay <= 0 || pay > balance + 0.005)
                return Response.json(400, Map.of("message", "Amount above the balance of " + idKey + " " + sel.get(idKey)));
            if (currency != null && !currency.equals(row.get("currencyId")))
                return Response.json(400, Map.of("message", "One currency per payment"));
            currency = row.get("currencyId");
            sum += pay;
            Map<String, Object> line = new LinkedHashMap<>();
            line.put(idKey, sel.get(idKey));
            line.put("studentId", row.get("studentId"));
            line.put("amount", pay);
            lines.add(line);
        }
        if (lines.isEmpty() || Math.abs(sum - amount) > 0.005)
            return Response.json(400, Map.of("message", "The amount does not match the selection"));
        Map<String, Object> pay = new LinkedHashMap<>();
        pay.put("id", nextId(s, "payment"));
        pay.put("userId", r.user.get("userId"));
        pay.put("kind", kind);
        pay.put("amount", sum);
        pay.put("currencyId", currency);
        pay.put("lines", lines);
        pay.put("status", "Initiated");
        ((List<Object>) s.data("fees").get("payments")).add(pay);
        return Response.json(200, Map.of("firebaseID", pay.get("id")));
    }

    /** The user's payment with that id, else null. */
    private static Map<String, Object> payment(ErpServer s, Request r, String id) {
        for (Map<String, Object> p : ErpServer.list(s.data("fees"), "payments"))
            if (String.valueOf(p.get("id")).equals(id) && p.get("userId").equals(r.user.get("userId"))) return p;
        return null;
    }

    private static double pay(Map<String, Object> payment) {
        return dbl(payment.get("amount"));
    }

    /** Lowers the balances once and adds the receipt; answers the receipt number. */
    private static synchronized String settle(ErpServer s, Map<String, Object> pay) {
        if (Boolean.TRUE.equals(pay.get("settled"))) return String.valueOf(pay.get("receiptNumber"));
        Map<String, Object> fees = s.data("fees");
        Object student = null;
        for (Map<String, Object> line : ErpServer.list(pay, "lines")) {
            double left = dbl(line.get("amount"));
            student = line.get("studentId");
            if ("feeHeads".equals(pay.get("kind"))) {
                for (Map<String, Object> h : ErpServer.list(fees, "feeHeads"))
                    if (h.get("feeHeadId").equals(line.get("feeHeadId"))) h.put("paidAmount", amount(h, "paidAmount") + Math.min(left, balance(h)));
            } else {
                for (Map<String, Object> inv : ErpServer.list(fees, "invoices")) {
                    if (!inv.get("billId").equals(line.get("billId"))) continue;
                    for (Map<String, Object> it : ErpServer.list(inv, "items")) {
                        double part = Math.min(left, balance(it));
                        it.put("paidAmount", amount(it, "paidAmount") + part);
                        left -= part;
                    }
                }
            }
        }
        long id = nextId(s, "receipt");
        Map<String, Object> rc = new LinkedHashMap<>();
        rc.put("receiptId", id);
        rc.put("studentId", student);
        rc.put("receiptNumber", "RCT-" + id);
        rc.put("receiptDate", LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        rc.put("receiptAmount", pay(pay));
        rc.put("currencyId", pay.get("currencyId"));
        rc.put("paymentMode", "Online");
        rc.put("txnId", pay.get("txnId"));
        ErpServer.list(fees, "receipts").add(rc);
        pay.put("settled", true);
        pay.put("status", "Success");
        pay.put("receiptNumber", rc.get("receiptNumber"));
        return String.valueOf(rc.get("receiptNumber"));
    }

    /** SHA-256 over the sorted params joined by "|", then "|" and the merchant key, in hex. */
    static String checksum(Map<String, String> sorted, String key) throws Exception {
        StringBuilder b = new StringBuilder();
        for (String v : sorted.values()) b.append(v).append('|');
        b.append(key);
        StringBuilder hex = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-256").digest(b.toString().getBytes(StandardCharsets.UTF_8)))
            hex.append(String.format("%02x", x));
        return hex.toString();
    }

    /** {"fileName", "contentType", "content": a one-page PDF holding the lines, in base64}. */
    private static Response document(String name, String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL");
        for (String l : lines) text.append(" (").append(l.replace("\\", "").replace("(", "[").replace(")", "]")).append(") Tj T*");
        text.append(" ET");
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) pdf.append(String.format("%010d 00000 n \n", o));
        pdf.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%EOF\n");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("fileName", name + ".pdf");
        out.put("contentType", "application/pdf");
        out.put("content", Base64.getEncoder().encodeToString(pdf.toString().getBytes(StandardCharsets.ISO_8859_1)));
        return Response.json(200, out);
    }
}
