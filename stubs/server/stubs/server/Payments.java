/*
 * Part of the backend stand-in (see StubServer): the account's money. The pay password (kept as the
 * hash the app sends), recharge orders (issued unpaid; the WeChat pay app that would pay them is not
 * here) and their service fee (the platform's rate, data/recharge-fee.json), the account's
 * transaction list by month and type, its second-level commission switch, and the staff's recharge
 * commissions, granted from the balance. Money only moves when a test's own
 * call says the pay platform has paid an order (paid(...)); nothing else credits an account.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Payments {

    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Wrong pay passwords in a row after which verifying is refused (answer 3). */
    private static final int MAX_WRONG = 5;
    static final String ORDERS = "rechargeorder";
    static final String TRANSACTIONS = "transaction";
    /** The commission records (kept by Resources from "...CommissionRecord" calls). */
    static final String COMMISSIONS = "commissionrecord";
    /** The staff's recharge commissions (kept by Resources from "addOperatingCommission", as the backend's console would). */
    static final String OPERATING = "operatingcommission";

    private Payments() {
    }

    /** The answer of a money call, or null when the call is not one. */
    static JsonNode serve(StubServer.Call call, ObjectNode account, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        if (account == null) return null;
        switch (call.name) {
            // The org's second-level commission switch (a live's pay setting asks it): what a config
            // call set on the account as "twoDistrSwitch", off until then.
            case "getEnableTwoDistrFlag":
                return NODES.numberNode(account.path("twoDistrSwitch").asInt(0));
            case "setPwd":
                account.put("payPwd", String.valueOf(call.param("password")));
                account.put("payPwdWrong", 0);
                return NODES.objectNode();
            case "queryWorksMemberInfo":
                return NODES.objectNode().put("status", makesWorks(account) ? 1 : 2);
            case "isSetPwd":
                return NODES.booleanNode(account.hasNonNull("payPwd"));
            case "verifyPwd": {
                int wrong = account.path("payPwdWrong").asInt(0);
                if (wrong >= MAX_WRONG) return NODES.numberNode(3);
                if (account.hasNonNull("payPwd") && account.get("payPwd").asText().equals(call.param("password"))) {
                    account.put("payPwdWrong", 0);
                    return NODES.numberNode(2);
                }
                account.put("payPwdWrong", wrong + 1);
                return NODES.numberNode(wrong + 1 >= MAX_WRONG ? 3 : 1);
            }
            // The service fee of recharging an amount (fen): the platform's rate (a data file), rounded to the fen.
            case "getRechargeFee":
                return NODES.numberNode(Math.round(Long.parseLong(call.param("amount")) * StubServer.data("recharge-fee.json").path("rate").asDouble()));
            case "recharge":
            case "fastRecharge": // a fast recharge release is paid as a recharge order of its budget
                return rechargeOrder(call, stores);
            case "getTransactionRecordList":
                return transactions(call, stores);
            case "commissionStatistics":
                return commissionTotals(stores);
            case "operatingCommissionInfo":
                return operatingCommissionTotals(account, stores);
            case "getOperatingCommissionList":
                return operatingCommissions(call, stores);
            case "grantCommssion":
                return grantOperatingCommission(call, account, stores);
            default:
                return null;
        }
    }

    /** Making works is for VIP shops (else queryWorksMemberInfo's status 2 asks for the upgrade); a VIP's works are not counted here. */
    static boolean makesWorks(ObjectNode shop) {
        return shop.path("vipType").asInt(0) > 0 && shop.path("expire").asLong(0) > System.currentTimeMillis();
    }

    /** The staff's recharge commissions kept as "operatingcommission" (status 1 frozen, 2 granted, 4 to grant; cents). */
    private static List<ObjectNode> operatingCommissionsOf(Map<String, LinkedHashMap<Long, ObjectNode>> stores, int status) {
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode c : stores.getOrDefault(OPERATING, new LinkedHashMap<>()).values()) {
            if (c.path("status").asInt() == status) found.add(0, c);
        }
        return found;
    }

    private static long sum(List<ObjectNode> commissions) {
        long total = 0;
        for (ObjectNode c : commissions) total += c.path("commission").asLong();
        return total;
    }

    private static JsonNode operatingCommissionTotals(ObjectNode account, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        synchronized (stores) {
            return NODES.objectNode().put("balance", account.path("balance").asLong(0))
                    .put("frozenCommission", sum(operatingCommissionsOf(stores, 1)))
                    .put("grantCommission", sum(operatingCommissionsOf(stores, 2)))
                    .put("issuedAmount", sum(operatingCommissionsOf(stores, 4)));
        }
    }

    private static JsonNode operatingCommissions(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        List<ObjectNode> found;
        synchronized (stores) {
            found = operatingCommissionsOf(stores, call.intParam("status", 4));
        }
        int pageSize = call.intParam("pageSize", 10), pageIndex = Math.max(1, call.intParam("pageIndex", 1));
        ArrayNode page = NODES.arrayNode();
        for (int i = (pageIndex - 1) * pageSize; i < found.size() && i < pageIndex * pageSize; i++) page.add(found.get(i));
        ObjectNode answer = NODES.objectNode();
        answer.set("data", page);
        return answer.put("total", found.size()).put("pageIndex", pageIndex).put("pageSize", pageSize);
    }

    /** Grants the commission the call names by id, or all to be granted (no id), paid from the balance. */
    private static JsonNode grantOperatingCommission(StubServer.Call call, ObjectNode account,
                                                     Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        synchronized (stores) {
            String id = call.param("id");
            List<ObjectNode> granted = operatingCommissionsOf(stores, 4);
            if (id != null) granted.removeIf(c -> !id.equals(c.path("id").asText()));
            long total = sum(granted), balance = account.path("balance").asLong(0);
            if (total > balance) throw new IllegalStateException("余额不足");
            account.put("balance", balance - total);
            for (ObjectNode c : granted) c.put("status", 2).put("grantTime", System.currentTimeMillis());
            return NODES.objectNode();
        }
    }

    /** The account's commission totals over its kept commission records: all, direct (commissionType 1), indirect (2). */
    private static JsonNode commissionTotals(Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        long total = 0, direct = 0, indirect = 0;
        synchronized (stores) {
            LinkedHashMap<Long, ObjectNode> records = stores.get(COMMISSIONS);
            if (records != null) {
                for (ObjectNode record : records.values()) {
                    long commission = record.path("commission").asLong(0);
                    total += commission;
                    int type = record.path("commissionType").asInt(0);
                    if (type == 1) direct += commission;
                    else if (type == 2) indirect += commission;
                }
            }
        }
        return NODES.objectNode().put("totalCommission", total).put("directCommission", direct)
                .put("indirectCommission", indirect);
    }

    private static JsonNode rechargeOrder(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        long amount = Long.parseLong(String.valueOf(call.param("amount")));
        long fee = call.param("fee") == null ? 0 : Long.parseLong(call.param("fee"));
        long id = StubServer.nextId();
        ObjectNode order = NODES.objectNode();
        order.put("id", id).put("orderNo", String.valueOf(id)).put("amount", amount).put("fee", fee)
                .put("status", 0).put("createTime", System.currentTimeMillis());
        synchronized (stores) {
            stores.computeIfAbsent(ORDERS, k -> new LinkedHashMap<>()).put(id, order);
        }
        ObjectNode sign = NODES.objectNode();
        sign.put("mchId", "").put("prepayId", String.valueOf(id)).put("nonceStr", Long.toHexString(RANDOM.nextLong()))
                .put("paySign", Long.toHexString(RANDOM.nextLong())).put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        ObjectNode answer = NODES.objectNode();
        answer.put("orderNo", String.valueOf(id));
        answer.set("sign", sign);
        return answer;
    }

    /** The month's transactions of the types asked for (0: all), newest first, with the month's sums. */
    private static JsonNode transactions(StubServer.Call call, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        String month = call.param("month");
        Set<Integer> types = new HashSet<>();
        JsonNode asked = call.body == null ? null : call.body.get("orderType");
        if (asked != null && asked.isArray()) asked.forEach(t -> types.add(t.asInt()));
        else if (call.param("orderType") != null) types.add(Integer.parseInt(call.param("orderType")));
        boolean all = types.isEmpty() || types.contains(0);
        List<ObjectNode> found = new ArrayList<>();
        long recharge = 0, expense = 0, refund = 0;
        synchronized (stores) {
            LinkedHashMap<Long, ObjectNode> kept = stores.getOrDefault(TRANSACTIONS, new LinkedHashMap<>());
            for (ObjectNode t : kept.values()) {
                String m = new SimpleDateFormat("yyyyMM").format(new Date(t.get("createTime").asLong()));
                if (month != null && !month.equals(m)) continue;
                if (!all && !types.contains(t.get("orderType").asInt())) continue;
                found.add(0, t);
                int type = t.get("orderType").asInt();
                long amount = t.get("amount").asLong();
                if (type == 1) recharge += amount;
                else if (type == 3 || type == 5 || type == 11 || type == 12) refund += amount;
                else expense += amount;
            }
        }
        int pageSize = call.body == null ? 20 : call.body.path("pageSize").asInt(20);
        int pageIndex = call.body == null ? 1 : Math.max(1, call.body.path("pageIndex").asInt(1));
        ArrayNode page = NODES.arrayNode();
        for (int i = (pageIndex - 1) * pageSize; i < found.size() && i < pageIndex * pageSize; i++) page.add(found.get(i));
        ObjectNode answer = NODES.objectNode();
        answer.set("accountOrderInfoDtoList", page);
        answer.put("expenseAmount", expense).put("rechargeAmount", recharge).put("refundAmount", refund)
                .put("total", found.size());
        return answer;
    }

    /**
     * Test-only, as the pay platform's notice: the account's latest unpaid recharge order is paid, its
     * amount is added to the balance and kept as a recharge transaction. Returns the order's id.
     */
    static long paid(ObjectNode account, Map<String, LinkedHashMap<Long, ObjectNode>> stores) {
        synchronized (stores) {
            ObjectNode order = null;
            for (ObjectNode o : stores.getOrDefault(ORDERS, new LinkedHashMap<>()).values()) {
                if (o.get("status").asInt() == 0) order = o;
            }
            if (order == null) throw new IllegalStateException("no unpaid recharge order");
            order.put("status", 1);
            long amount = order.get("amount").asLong();
            long balance = account.path("balance").asLong(0) + amount;
            account.put("balance", balance);
            long id = StubServer.nextId();
            ObjectNode t = NODES.objectNode();
            t.put("id", id).put("orderNo", order.get("orderNo").asText()).put("orderType", 1).put("orderTypeStr", "充值")
                    .put("amount", amount).put("transactionAmountStr", "+" + String.format("%.2f", amount / 100.0))
                    .put("inCome", true).put("balance", balance).put("createTime", System.currentTimeMillis());
            stores.computeIfAbsent(TRANSACTIONS, k -> new LinkedHashMap<>()).put(id, t);
            return order.get("id").asLong();
        }
    }
}
