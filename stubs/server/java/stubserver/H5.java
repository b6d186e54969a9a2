package stubserver;

/**
 * Stand-in backend, the H5 pages on h5.example that the app opens in its web view. The account pages
 * (task centre, wallet, coin detail, invite, medals, lucky coins) ask the server through the app's
 * JS bridge ("MegatronJsNative.requestServer", which adds the login token), so they show and
 * change the account's own state; the others are plain documents.
 */
final class H5 {
    private static final String BASE = "https://h5.example/appfe/";

    /**
     * Calls the app's bridge method MegatronJsNative.requestServer(url, param) and hands the parsed
     * answer to done.
     */
    private static final String BRIDGE = String.join("\n",
            "function api(url,param,done){",
            "  if(!window._dsbridge){show('请在应用内打开');return;}",
            "  var cb='dscb'+(window.dscbn=(window.dscbn||0)+1);",
            "  window[cb]=function(r){delete window[cb];try{done(typeof r==='string'?JSON.parse(r):r);}catch(e){show('加载失败');}};",
            "  _dsbridge.call('MegatronJsNative.requestServer',JSON.stringify({data:{url:url,method:'post',encryptType:'1',param:param||{}},_dscbstub:cb}));",
            "}",
            "function show(t){document.getElementById('out').innerText=t;}",
            "function el(tag,text,click,id){var e=document.createElement(tag);e.innerText=text;",
            "  if(click)e.onclick=click;if(id)e.setAttribute('data-widget-id',id);",
            "  document.getElementById('list').appendChild(e);return e;}");

    H5(BackendStub stub) {
        stub.on(BASE + "taskcenter/index.html", r -> page("任务中心", String.join("\n",
                "function load(){document.getElementById('list').innerHTML='';",
                "  api('https://api.example/get-task/list',{},function(r){(r.data.newList||[]).forEach(function(t){",
                "    var done=t.missionstatus==='4';",
                "    el('button',t.missionname+' +'+t.rewardnum+(done?' 已完成':''),done?null:function(){",
                "      api('https://api.example/get-task/task-finish',{appmissionid:t.appmissionid,isextra:'0'},",
                "        function(x){show(x.msg);load();});},'task_'+t.appmissionid);});});}",
                "load();")));
        stub.on(BASE + "wallet/index.html", r -> page("我的钱包", wallet(false)));
        stub.on(BASE + "wallet/coinDetail.html", r -> page("金币明细", wallet(true)));
        stub.on(BASE + "invite/index.html", r -> page("邀请好友", String.join("\n",
                "api('https://invite-api.example/rebatencenterinvite/public/queryInvitationRelationship',{},function(r){",
                "  el('p','我的邀请码：'+r.data.inviteeaccid);",
                "  if(r.data.isbind==='true'){el('p','已填写邀请码');return;}",
                "  var box=el('input','');el('button','填写邀请码',function(){",
                "    api('https://invite-api.example/rebatencenterinvite/public/addInvitationRelationship',",
                "      {invitecode:box.value},function(x){show(x.msg);});},'invite_submit');});")));
        stub.on(BASE + "act/medal.html", r -> page("我的勋章", String.join("\n",
                "['1','2'].forEach(function(type){",
                "  api('https://api.example/get-task/achievement-dot-sign',{type:type},function(r){",
                "    if(r.code!=='0'){return;}var a=r.data;",
                "    el('button',a.title+' +'+a.coin,function(){",
                "      api('https://api.example/get-task/achievement-receive',{category:''+a.category,id:a.id},",
                "        function(x){show(x.msg);});},'medal_'+a.id);});});",
                "show('签到越多，勋章越多');")));
        stub.on(BASE + "tiger/index.html", r -> page("幸运金币", String.join("\n",
                "api('https://api.example/float-coin/index',{},function(r){var d=r.data;",
                "  ['one','two','three','four'].forEach(function(n,i){",
                "    var ready=d['float_coin_status_'+n]==='0';",
                "    el('button','+'+d['float_coin_'+n]+(ready?'':' '+d['float_coin_free_time_'+n]+'秒'),ready?function(){",
                "      api('https://api.example/float-coin/coin',{type:''+(i+1),is_double:'0'},function(x){",
                "        show(x.code===0?'+'+x.data.coin:x.msg);});}:null,'wheel_'+(i+1));});});")));
        stub.on(BASE + "web/index.html", r -> document("赚钱攻略",
                "每日签到、完成任务、清理手机、观看视频和领取幸运气泡都能获得金币；连续签到7天奖励最多。"));
        stub.on(BASE + "web/question.html", r -> document("常见问题",
                "金币什么时候到账？完成任务后立即到账，可在钱包查看。邀请码在哪里填写？在邀请好友页面填写，每个账号只能填写一次。"));
        stub.on(BASE + "web/service.html", r -> document("服务协议",
                "使用本应用即表示同意本协议。金币仅用于应用内活动，不得转让。"));
        stub.on(BASE + "web/policy.html", r -> document("隐私政策",
                "本应用仅为提供清理、加速和任务功能而处理必要的设备信息，不会出售您的个人信息。"));
    }

    private static String wallet(boolean detail) {
        return String.join("\n",
                "api('https://user-api.example/mould_ucenter_100032/bonus/selectBouns',{bonustypestr:'today|all|balance'},",
                "  function(r){if(r.stat!==1){show(r.msg);return;}",
                "    el('p','金币余额：'+r.balance);el('p','今日金币：'+r.today);el('p','累计金币：'+r.all);el('p',r.proportion+'金币=1元');",
                detail ? "    api('https://api.example/wallet/unclaimed-coin',{},function(u){el('p','待领取：'+u.data.unclaimed);});" : "",
                "  });");
    }

    private static BackendStub.Page page(String title, String script) {
        return html(title, "<div id=\"list\"></div><p id=\"out\"></p><script>" + BRIDGE + "\n" + script + "</script>");
    }

    private static BackendStub.Page document(String title, String text) {
        return html(title, "<p>" + text + "</p>");
    }

    private static BackendStub.Page html(String title, String body) {
        return new BackendStub.Page(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>");
    }
}
