/*
 * Stand-in for the app's back end, which cannot be had here: it is not the real server. It serves
 * the calls of com.syrivex.Interface.RequestInterface at /api/v1/<call> on 127.0.0.1, starts from
 * stubs/seed.json and keeps all state in memory, so every reply is computed from that state. It
 * prints each OTP on its console in place of an SMS.
 * Standalone: mvn -q test-compile exec:java -Dexec.args=PORT
 */
package com.syrivex.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    static class Member {
        String trackid, uid, password, passcode, name, bank_account_no, sponsor;
        double myFund, pendingW, currentBalance, workingWallet;
        Map<String, String> profile = new LinkedHashMap<>();
        List<Map<String, String>> income = new ArrayList<>(), recharges = new ArrayList<>();
        List<Map<String, String>> withdrawals = new ArrayList<>(), transfers = new ArrayList<>(), history = new ArrayList<>(),
                packageHistory = new ArrayList<>(), customers = new ArrayList<>(), beneficiaries = new ArrayList<>(),
                tickets = new ArrayList<>(), topups = new ArrayList<>();
        /** Customers waiting for their OTP, by mobile: name and otp. */
        Map<String, Map<String, String>> pendingCustomers = new HashMap<>();
    }

    static class Product {
        double amount, growth, gst;
        int days;
    }

    /** The whole state, as read from the seed file. */
    static class State {
        List<Member> members = new ArrayList<>();
        List<Map<String, String>> banks = new ArrayList<>(), countries = new ArrayList<>();
        List<Product> products = new ArrayList<>();
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final State state;
    private final HttpServer server;

    public StubServer(int port) throws IOException {
        state = gson.fromJson(Files.readString(Paths.get("stubs", "seed.json")), State.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v1/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new StubServer(Integer.parseInt(args[0]));
        System.out.println("Stand-in back end on http://127.0.0.1:" + args[0] + "/api/v1/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/api/v1/".length());
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        Map<String, Object> reply = answer(call, form);
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, Object> reply(boolean status, String message, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("message", message);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    private static Map<String, Object> fail(String message) {
        return reply(false, message, null);
    }

    private Member member(String trackid) {
        for (Member member : state.members) {
            if (member.trackid.equals(trackid)) {
                return member;
            }
        }
        return null;
    }

    /** A positive, finite amount, or null. */
    private static Double amount(String text) {
        try {
            double amount = Double.parseDouble(String.valueOf(text));
            return amount > 0 && !Double.isInfinite(amount) ? amount : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String money(double amount) {
        return BigDecimal.valueOf(amount).stripTrailingZeros().toPlainString();
    }

    private static Map<String, String> row(String... keysAndValues) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("date", LocalDate.now().toString());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    private static boolean known(List<Map<String, String>> rows, String key, String value) {
        for (Map<String, String> row : rows) {
            if (row.get(key).equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Books an amount that has left one of the member's wallets as a pending withdrawal. */
    private static Map<String, Object> pendingWithdrawal(Member m, double amount, String comment) {
        m.pendingW += amount;
        m.withdrawals.add(row("amount", money(amount), "comment", comment, "status", "Pending"));
        return reply(true, "Withdrawal request of " + money(amount) + " submitted", null);
    }

    private Map<String, Object> answer(String call, Map<String, String> f) {
        switch (call) {
            case "login": {
                Member member = member(f.get("userid"));
                if (member == null || !member.password.equals(f.get("password"))) {
                    return fail("Invalid member id or password");
                }
                Map<String, Object> reply = reply(true, "Welcome " + member.name, null);
                reply.put("trackid", member.trackid);
                reply.put("uid", member.uid);
                reply.put("bank_account_no", member.bank_account_no);
                return reply;
            }
            case "getBanks":
                return reply(true, "Banks", state.banks);
            case "getCountry":
                return reply(true, "Countries", state.countries);
            case "validSponserId": {
                Member member = member(f.get("memberid"));
                return member == null ? fail("Invalid member id") : reply(true, "Valid member id", member.name);
            }
            case "directincome": {
                Member member = member(f.get("trackid"));
                if (member == null) {
                    return fail("Invalid user");
                }
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> row : member.income) {
                    if (row.get("type").equals(f.get("type"))) {
                        rows.add(row);
                    }
                }
                return reply(true, "Income", rows);
            }
        }
        Member m = member(f.get("trackid"));
        if (m == null || !m.uid.equals(f.get("uid"))) {
            return fail("Invalid user");
        }
        Double amount = amount(f.get("amount"));
        switch (call) {
            case "getDashboard": {
                Map<String, String> data = new LinkedHashMap<>();
                data.put("myFund", money(m.myFund));
                data.put("pendingW", money(m.pendingW));
                data.put("currentBalance", money(m.currentBalance));
                data.put("workingWallet", money(m.workingWallet));
                return reply(true, "Dashboard", data);
            }
            case "withdrawal":
                if (amount == null) {
                    return fail("Invalid amount");
                } else if (!m.passcode.equals(f.get("passcode"))) {
                    return fail("Invalid passcode");
                } else if (amount > m.currentBalance) {
                    return fail("Insufficient balance");
                }
                m.currentBalance -= amount;
                return pendingWithdrawal(m, amount, f.get("comment"));
            case "withdrawalMt":
                if (amount == null) {
                    return fail("Invalid amount");
                } else if (!m.bank_account_no.equals(f.get("bank_account_no"))) {
                    return fail("Invalid bank account");
                } else if (amount > m.workingWallet) {
                    return fail("Insufficient balance");
                }
                m.workingWallet -= amount;
                return pendingWithdrawal(m, amount, f.get("comment"));
            case "withdrawalReport":
                return reply(true, "Withdrawals", m.withdrawals);
            case "beneficiaryReport":
                return reply(true, "Beneficiaries", m.beneficiaries);
            case "addCustomer": {
                String mobile = f.get("mobile");
                if (known(m.customers, "mobile", mobile)) {
                    return fail("Customer " + mobile + " already exists");
                }
                String otp = String.valueOf(100000 + random.nextInt(900000));
                Map<String, String> pending = new HashMap<>();
                pending.put("name", f.get("name"));
                pending.put("otp", otp);
                m.pendingCustomers.put(mobile, pending);
                System.out.println("OTP for " + mobile + ": " + otp);
                Map<String, Object> reply = reply(true, "OTP sent to " + mobile, null);
                reply.put("process", "otp");
                return reply;
            }
            case "verifyOtp": {
                Map<String, String> pending = m.pendingCustomers.get(f.get("mobile"));
                if (pending == null || !pending.get("otp").equals(f.get("otp"))) {
                    return fail("Invalid OTP");
                }
                m.pendingCustomers.remove(f.get("mobile"));
                m.customers.add(row("name", pending.get("name"), "mobile", f.get("mobile")));
                return reply(true, "Customer verified", null);
            }
            case "CustomerReport":
                return reply(true, "Customers", m.customers);
            case "AddBeneficiary":
                if (!known(m.customers, "mobile", f.get("customer_mobile"))) {
                    return fail("Invalid customer");
                } else if (!known(state.banks, "bankId", f.get("bank_id"))) {
                    return fail("Invalid bank");
                }
                m.beneficiaries.add(row("id", String.valueOf(m.beneficiaries.size() + 1), "name", f.get("name"), "bankAcc", f.get("account_no"),
                        "mobile", f.get("mobile"), "ifsc", f.get("ifsc"), "bankName", f.get("bank_name"), "customerMobile", f.get("customer_mobile")));
                return reply(true, "Beneficiary added", null);
            case "getUserDetails":
                return reply(true, "Profile", m.profile);
            case "updatecontactDetails":
                for (String key : new String[]{"phoneresi", "area", "city", "district", "state", "country", "pincode"}) {
                    m.profile.put(key, f.get(key));
                }
                return reply(true, "Contact details updated", null);
            case "fundTransfer": {
                Member receiver = member(f.get("memberid"));
                if (amount == null) {
                    return fail("Invalid amount");
                } else if (receiver == null || receiver == m) {
                    return fail("Invalid member id");
                } else if (amount > m.myFund) {
                    return fail("Insufficient balance");
                }
                m.myFund -= amount;
                receiver.myFund += amount;
                for (Member side : new Member[]{m, receiver}) {
                    Member other = side == m ? receiver : m;
                    String remark = (side == m ? "Transfer to " : "Transfer from ") + other.name;
                    Map<String, String> row = row("memberId", other.trackid, "amount", money(amount), "remark", remark);
                    side.transfers.add(row);
                    side.history.add(row);
                }
                return reply(true, "Fund of " + money(amount) + " transferred to " + receiver.name, null);
            }
            case "fundTransferReport":
                return reply(true, "Fund transfers", m.transfers);
            case "history":
                return reply(true, "History", m.history);
            case "GetFundTransferHistory":
                return reply(true, "Package wallet history", m.packageHistory);
            case "fundtransferToMain": {
                if (amount == null) {
                    return fail("Invalid amount");
                } else if (amount > m.currentBalance) {
                    return fail("Insufficient balance");
                }
                m.currentBalance -= amount;
                m.myFund += amount;
                Map<String, String> row = row("memberId", m.trackid, "amount", money(amount), "remark", "Main wallet to package wallet");
                m.packageHistory.add(row);
                m.history.add(row);
                return reply(true, money(amount) + " moved to the package wallet", null);
            }
            case "rechargeReport":
                return reply(true, "Recharges", m.recharges);
            case "AddTicket":
                m.tickets.add(row("subject", f.get("subject"), "message", f.get("message"), "status", "Open"));
                return reply(true, "Ticket submitted", null);
            case "ticketReport":
                return reply(true, "Tickets", m.tickets);
            case "getProduct": {
                Map<String, Object> reply = reply(true, "Products", state.products);
                reply.put("sponser", m.sponsor == null || m.sponsor.isEmpty());
                return reply;
            }
            case "topup": {
                Product product = null;
                for (Product each : state.products) {
                    if (amount != null && each.amount == amount) {
                        product = each;
                    }
                }
                boolean needsSponsor = m.sponsor == null || m.sponsor.isEmpty();
                Member sponsor = member(f.get("sponserid"));
                if (product == null) {
                    return fail("Invalid package amount");
                } else if (needsSponsor && (sponsor == null || sponsor == m)) {
                    return fail("Invalid sponser id");
                } else if (amount > m.myFund) {
                    return fail("Insufficient balance");
                }
                if (needsSponsor) {
                    m.sponsor = sponsor.trackid;
                }
                m.myFund -= amount;
                m.topups.add(row("amount", money(amount), "days", String.valueOf(product.days),
                        "profit", money(amount * product.growth / 100)));
                return reply(true, "Topup of " + money(amount) + " done", null);
            }
            case "topupReport": {
                double deposit = 0, total = 0, today = 0;
                for (Map<String, String> topup : m.topups) {
                    long passed = ChronoUnit.DAYS.between(LocalDate.parse(topup.get("date")), LocalDate.now());
                    long days = Long.parseLong(topup.get("days"));
                    double profit = Double.parseDouble(topup.get("profit"));
                    deposit += Double.parseDouble(topup.get("amount"));
                    total += profit * Math.min(passed, days);
                    if (passed < days) {
                        today += profit;
                    }
                }
                Map<String, Object> reply = reply(true, "Topups", m.topups);
                reply.put("totalDeposit", money(deposit));
                reply.put("totalProfit", money(total));
                reply.put("todayProfit", money(today));
                return reply;
            }
            case "addMoney":
                if (amount == null) {
                    return fail("Invalid amount");
                } else if (!known(state.banks, "bankId", f.get("bank_id"))) {
                    return fail("Invalid bank");
                } else if (f.get("transaction_no") == null || f.get("transaction_no").isEmpty()) {
                    return fail("Invalid transaction no");
                }
                m.myFund += amount;
                m.history.add(row("memberId", m.trackid, "amount", money(amount),
                        "remark", "Added by " + f.get("payment_mode") + ", transaction " + f.get("transaction_no")));
                return reply(true, money(amount) + " added to the package wallet", null);
            default:
                return null;
        }
    }
}
