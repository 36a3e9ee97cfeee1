package com.brisanix.rest.payment.json;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Wrapper class for mapping NewTransactionRequest JSON object.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class JSONNewTransactionRequest {

	/** Value of the transaction */
    private double amount;
	/** Category given to the transaction */
    private int category;
	/** Subscriber channel */
    private String channel;
	/** Currency of the amount */
    private String currency;
	/** Transaction description */
    private String description;
	/** ID defined by the merchant as a reference for the transaction */
    private String externalMerchantTransactionID;
	/** ID associated to the merchant application */
    private String merchantApplicationID;
	/** Endpoint to which the subscriber is redirected after a failed transaction */
    private String merchantCancelRedirectUrl;
	/** Endpoint to which the subscriber is redirected after a successful transaction */
    private String merchantFulfillmentRedirectUrl;
	/** ID of the product corresponding to this transaction */
    private String merchantProductID;
	/** Whether the purchase may proceed without an active subscription */
    private boolean purchaseOnNoActiveSubscription;
	/** Callback Url for notifying the merchant about the transaction status */
    private String transactionStatusCallbackUrl;
	/** Whether the purchase is committed automatically */
    private boolean autoCommit;


	/**
	 * Field access means JAXB reads the fields directly, so the JSON keys come from the field
	 * names and not from these accessors. Renaming a field renames its key.
	 */
	public boolean isAutoCommit() {
		return autoCommit;
	}

	public int getCategory() {
		return category;
	}

	public String getMerchantProductID() {
		return merchantProductID;
	}

	public String getMerchantApplicationID() {
		return merchantApplicationID;
	}

	public String getExternalMerchantTransactionID() {
		return externalMerchantTransactionID;
	}

	public double getAmount() {
		return amount;
	}

	public String getMerchantFulfillmentRedirectUrl() {
		return merchantFulfillmentRedirectUrl;
	}

	public String getMerchantCancelRedirectUrl() {
		return merchantCancelRedirectUrl;
	}

	public String getTransactionStatusCallbackUrl() {
		return transactionStatusCallbackUrl;
	}

	public boolean isPurchaseOnNoActiveSubscription() {
		return purchaseOnNoActiveSubscription;
	}

	public String getChannel() {
		return channel;
	}

	public String getDescription() {
		return description;
	}

	public String getCurrency() {
		return currency;
	}

	/**
	 * This parses the flag, which becomes true only for "true" in any case. Null or any other text
	 * gives false and never throws.
	 */
	public void setAutoCommit(String autoCommit) {
		this.autoCommit = Boolean.parseBoolean(autoCommit);
	}

	public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
	}

	/**
	 * Integer.parseInt throws NumberFormatException on text that is not a plain integer, such as
	 * "1.0", " 1" or null.
	 */
	public void setCategory(String category) {
		this.category = Integer.parseInt(category);
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setMerchantProductID(String merchantProductID) {
		this.merchantProductID = merchantProductID;
	}

	public void setMerchantApplicationID(String merchantApplicationID) {
		this.merchantApplicationID = merchantApplicationID;
	}

	public void setExternalMerchantTransactionID(String externalMerchantTransactionID) {
		this.externalMerchantTransactionID = externalMerchantTransactionID;
	}

	/**
	 * Double.parseDouble accepts "10" or "10.50". It throws NullPointerException on null and
	 * NumberFormatException on "10,50".
	 */
	public void setAmount(String amount) {
		this.amount = Double.parseDouble(amount);
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setMerchantFulfillmentRedirectUrl(String merchantFulfillmentRedirectUrl) {
		this.merchantFulfillmentRedirectUrl = merchantFulfillmentRedirectUrl;
	}

	public void setMerchantCancelRedirectUrl(String merchantCancelRedirectUrl) {
		this.merchantCancelRedirectUrl = merchantCancelRedirectUrl;
	}

	public void setTransactionStatusCallbackUrl(String transactionStatusCallbackUrl) {
		this.transactionStatusCallbackUrl = transactionStatusCallbackUrl;
	}

	public void setPurchaseOnNoActiveSubscription(String purchaseOnNoActiveSubscription) {
		this.purchaseOnNoActiveSubscription = Boolean.parseBoolean(purchaseOnNoActiveSubscription);
	}

	public void setPurchaseOnNoActiveSubscription(boolean purchaseOnNoActiveSubscription) {
		this.purchaseOnNoActiveSubscription = purchaseOnNoActiveSubscription;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
}
