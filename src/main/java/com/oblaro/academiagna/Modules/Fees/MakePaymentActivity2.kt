package com.oblaro.academiagna.Modules.Fees

/**
 * The payment screen opened without the make-payment permission: FeeHeadFragment loads the due
 * fee heads itself, so nothing is fetched before it opens and no SelectedTab is given.
 */
class MakePaymentActivity2 : MakePaymentActivity()
