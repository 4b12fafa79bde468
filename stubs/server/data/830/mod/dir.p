<?xml version="1.0" encoding="UTF-8"?>
<plist version="1.0">
<array>
<array><string>1</string><string>Lesson 18@8Excuse me!8@8对不起！</string><string>k1</string><string>01</string><string>1</string></array>
<array><string>2</string><string>Lesson 28@8Is this your handbag?8@8这是你的手提包吗？</string><string>k1</string><string>02</string><string>0</string></array>
</array>
</plist>
