package com.jallazo.business.app.account.bean;

import java.io.Serializable;

public class PropCard implements Serializable {


}
