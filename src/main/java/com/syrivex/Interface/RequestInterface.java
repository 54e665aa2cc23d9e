/*
 * Declares the back end's calls for Retrofit, which each screen turns into an implementation
 * through its own Retrofit instance. Most calls are form-encoded POSTs whose @Field names are the
 * wire names. Each returns an Observable that sends the request when subscribed and emits one
 * parsed body, and a non-2xx status arrives as an error. Most calls carry trackid and uid, the
 * keys LoginActivity stores after login.
 */
package com.syrivex.Interface;

import com.syrivex.Model.AddCustomerModel;
import com.syrivex.Model.BankModel;
import com.syrivex.Model.BeneficiaryModel;
import com.syrivex.Model.CheckStatusModel;
import com.syrivex.Model.CountryModel;
import com.syrivex.Model.CustomerReportModel;
import com.syrivex.Model.DashboardModel;
import com.syrivex.Model.DirectIncomeModel;
import com.syrivex.Model.FundTransferReportModel;
import com.syrivex.Model.LoginModel;
import com.syrivex.Model.ProductModel;
import com.syrivex.Model.ProfileModel;
import com.syrivex.Model.RechargeReportModel;
import com.syrivex.Model.TicketReportModel;
import com.syrivex.Model.UpgradeReportModel;
import com.syrivex.Model.WithdrawalReportModel;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The back end's calls, relative to Constant.BASE_URL.
 */
public interface RequestInterface {

    /**
     * Sends the member id as userid. The LoginModel reply supplies the trackid, uid and
     * bank_account_no that later calls send.
     */
    @FormUrlEncoded
    @POST("login")
    Observable<LoginModel> login(@Field("userid") String userid, @Field("password") String password);

    @FormUrlEncoded
    @POST("getDashboard")
    Observable<DashboardModel> getDashboard(@Field("trackid") String trackid, @Field("uid") String uid);

    /**
     * Sends a passcode field besides the amount and comment. withdrawalMt sends a bank account
     * number instead.
     */
    @FormUrlEncoded
    @POST("withdrawal")
    Observable<CheckStatusModel> withdrawal(@Field("trackid") String trackid, @Field("uid") String uid, @Field("amount") String amount,
                                            @Field("passcode") String passcode, @Field("comment") String comment);

    /**
     * Takes a bank_account_no field, named like the key LoginActivity stores.
     */
    @FormUrlEncoded
    @POST("withdrawalMt")
    Observable<CheckStatusModel> withdrawalMt(@Field("trackid") String trackid, @Field("uid") String uid, @Field("amount") String amount,
                                              @Field("comment") String comment, @Field("bank_account_no") String bankAccountNo);

    /**
     * Like the other report calls, this takes only the two keys and returns the whole list in one
     * body.
     */
    @FormUrlEncoded
    @POST("withdrawalReport")
    Observable<WithdrawalReportModel> withdrawalReport(@Field("trackid") String trackid, @Field("uid") String uid);

    @FormUrlEncoded
    @POST("beneficiaryReport")
    Observable<BeneficiaryModel> beneficiaryReport(@Field("trackid") String trackid, @Field("uid") String uid);

    /**
     * Returns AddCustomerModel, while every other write call here returns CheckStatusModel.
     */
    @FormUrlEncoded
    @POST("addCustomer")
    Observable<AddCustomerModel> addCustomer(@Field("trackid") String trackid, @Field("uid") String uid, @Field("name") String name,
                                             @Field("mobile") String mobile);

    /**
     * OtpVerifyActivity sends the number from its "mobileno" extra as mobile.
     */
    @FormUrlEncoded
    @POST("verifyOtp")
    Observable<CheckStatusModel> verifyOtp(@Field("trackid") String trackid, @Field("uid") String uid, @Field("mobile") String mobile,
                                           @Field("otp") String otp);

    @FormUrlEncoded
    @POST("CustomerReport")
    Observable<CustomerReportModel> CustomerReport(@Field("trackid") String trackid, @Field("uid") String uid);

    @GET("getBanks")
    Observable<BankModel> getBanks();

    /**
     * Nine String fields are matched by position, so callers must keep customer_mobile before
     * mobile and account_no before ifsc.
     */
    @FormUrlEncoded
    @POST("AddBeneficiary")
    Observable<CheckStatusModel> AddBeneficiary(@Field("trackid") String trackid, @Field("uid") String uid,
                                                @Field("customer_mobile") String customerMobile, @Field("mobile") String mobile,
                                                @Field("name") String name, @Field("account_no") String accountNo, @Field("ifsc") String ifsc,
                                                @Field("bank_id") String bankId, @Field("bank_name") String bankName);

    /**
     * Also a GET with no parameters, like getBanks.
     */
    @GET("getCountry")
    Observable<CountryModel> getCountry();

    @FormUrlEncoded
    @POST("getUserDetails")
    Observable<ProfileModel> getUserDetails(@Field("trackid") String trackid, @Field("uid") String uid);

    /**
     * Seven address fields follow the keys, all strings, in the order declared here.
     */
    @FormUrlEncoded
    @POST("updatecontactDetails")
    Observable<CheckStatusModel> updatecontactDetails(@Field("trackid") String trackid, @Field("uid") String uid,
                                                      @Field("phoneresi") String phoneresi, @Field("area") String area,
                                                      @Field("city") String city, @Field("district") String district,
                                                      @Field("state") String state, @Field("country") String country,
                                                      @Field("pincode") String pincode);

    /**
     * Takes trackid and a type field but no uid, unlike the other report calls.
     */
    @FormUrlEncoded
    @POST("directincome")
    Observable<DirectIncomeModel> directincome(@Field("trackid") String trackid, @Field("type") String type);

    /**
     * Takes only a member id, with no stored keys.
     */
    @FormUrlEncoded
    @POST("validSponserId")
    Observable<CheckStatusModel> validSponserId(@Field("memberid") String memberid);

    @FormUrlEncoded
    @POST("fundTransfer")
    Observable<CheckStatusModel> fundTransfer(@Field("trackid") String trackid, @Field("uid") String uid, @Field("amount") String amount,
                                              @Field("memberid") String memberid);

    /**
     * fundTransferReport, history and GetFundTransferHistory all parse into
     * FundTransferReportModel, so the same row model feeds both FundTransferReportAdapter and
     * HistoryReportAdapter.
     */
    @FormUrlEncoded
    @POST("fundTransferReport")
    Observable<FundTransferReportModel> fundTransferReport(@Field("trackid") String trackid, @Field("uid") String uid);

    @FormUrlEncoded
    @POST("history")
    Observable<FundTransferReportModel> history(@Field("trackid") String trackid, @Field("uid") String uid);

    @FormUrlEncoded
    @POST("GetFundTransferHistory")
    Observable<FundTransferReportModel> GetFundTransferHistory(@Field("trackid") String trackid, @Field("uid") String uid);

    @FormUrlEncoded
    @POST("fundtransferToMain")
    Observable<CheckStatusModel> fundtransferToMain(@Field("trackid") String trackid, @Field("uid") String uid, @Field("amount") String amount);

    @FormUrlEncoded
    @POST("rechargeReport")
    Observable<RechargeReportModel> rechargeReport(@Field("trackid") String trackid, @Field("uid") String uid);

    @FormUrlEncoded
    @POST("AddTicket")
    Observable<CheckStatusModel> AddTicket(@Field("trackid") String trackid, @Field("uid") String uid, @Field("subject") String subject,
                                           @Field("message") String message);

    @FormUrlEncoded
    @POST("ticketReport")
    Observable<TicketReportModel> ticketReport(@Field("trackid") String trackid, @Field("uid") String uid);

    @FormUrlEncoded
    @POST("getProduct")
    Observable<ProductModel> getProduct(@Field("trackid") String trackid, @Field("uid") String uid);

    @FormUrlEncoded
    @POST("topup")
    Observable<CheckStatusModel> topup(@Field("trackid") String trackid, @Field("uid") String uid, @Field("amount") String amount,
                                       @Field("sponserid") String sponserid);

    @FormUrlEncoded
    @POST("topupReport")
    Observable<UpgradeReportModel> topupReport(@Field("trackid") String trackid, @Field("uid") String uid);

    /**
     * SelectBankActivity calls this. The Java parameter order, not the field names, decides which
     * String lands in which field, so amount, date and payment_mode can be swapped without a
     * compile error.
     */
    @FormUrlEncoded
    @POST("addMoney")
    Observable<CheckStatusModel> addMoney(@Field("trackid") String trackid, @Field("uid") String uid, @Field("amount") String amount,
                                          @Field("date") String date, @Field("payment_mode") String paymentMode,
                                          @Field("bank_id") String bankId, @Field("transaction_no") String transactionNo);
}
