# Screen 1: terms and phone consent (AccessTermsView). The connect chain shows it when the
# device has no key; OK sends the device-key check (or the account recovery first).
[form]
Size=540,923
BackColor=#FFFFFF

[axLabel lbTitle 0,20,540,60]
Text=서비스 이용 동의
FontSize=20
FontStyle=3
Align=1

[axLabel lbUseText 20,100,500,110]
Text=서비스 이용약관\n시그널 정보는 투자 판단의 참고 자료이며, 투자 결과에 대한 책임은 이용자에게 있습니다.
FontSize=12

[axCheck ckUse 20,215,500,50]
Text=서비스 이용약관에 동의합니다

[axLabel lbPrivacyText 20,280,500,110]
Text=개인정보 취급방침\n서비스 제공을 위해 휴대폰 번호와 기기 정보를 수집하며, 탈퇴 시 파기합니다.
FontSize=12

[axCheck ckPrivacy 20,395,500,50]
Text=개인정보 취급방침에 동의합니다

[axCheck ckPhoneNum 20,460,500,50]
Text=전화번호 수집에 동의합니다

[axLabel lbPhone 20,540,500,40]
Text=휴대폰 번호
FontStyle=3

[axEdit etPhone 20,585,500,60]
Hint=휴대폰 번호 (숫자만)
Number=true
MaxLength=11

[axButton btOk 20,700,500,70]
Text=동의하고 시작하기

[axControl ctrl 0,0,0,0]
Class=AccessTermsView

[script]
-- Before the checks read the number: blanks typed around or inside it are dropped.
function onRestoreView()
  etPhone:lu_setdata((string.gsub(etPhone:lu_getdata(), "%s", "")))
end
