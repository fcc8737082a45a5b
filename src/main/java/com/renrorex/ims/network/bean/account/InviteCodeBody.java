package com.renrorex.ims.network.bean.account;

public class InviteCodeBody {
}
